/*
 * Shows the attendee returned by an event scan: name, company, a rounded profile photo that opens
 * full size in an ImageViewer, and any custom field responses, or an empty state stretched to fill
 * the space that is left. The AfterScanModel arrives as a parcelable argument, and its event is
 * copied into an EventScanViewModel scoped to this fragment. The return button starts the camera
 * scanner from this fragment and sends the scanned key to sendUserKey. A successful result
 * replaces afterScanModel and rebuilds the controls on the same view, so attendees can be scanned
 * one after another.
 */
package com.dalteza.fusionapplication.feature.scanservice.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import co.rallaro.sdk.R;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.ImageViewer;
import com.dalteza.fusionapplication.customview.ListSectionHeaderView;
import com.dalteza.fusionapplication.customview.customfields.qrscanner.CustomFieldResponseContainer;
import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse;
import com.dalteza.fusionapplication.data.repository.EventRepository;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;

import app.text.ViewUtils;

import dialog.DialogActionListener;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import viewmodel.EventScanViewModelFactory;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import app.network.Resource;

public class EventScanResultFragment extends CbreFragment
{

    /**
     * A separate instance from the scan screen's view model, because it is keyed to this fragment.
     */
    private EventScanViewModel viewModel;
    private AfterScanModel afterScanModel;
    private View scrollView;
    private ImageViewer imageViewer;

    /**
     * The "after_scan" key must match the key read in onViewCreated.
     */
    public static EventScanResultFragment newInstance(AfterScanModel afterScanModel) {
        EventScanResultFragment fragment = new EventScanResultFragment();
        Bundle bundle = new Bundle();
        // Set data in the bundle
        bundle.putParcelable("after_scan", afterScanModel);
        // Set the arguments for the fragment
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this,
                new EventScanViewModelFactory(new EventRepository(),
                        resourceWrapper,
                        cbreConfig.getUser()))
                .get(EventScanViewModel.class);
        viewModel.getScanResult().observe(this, this::handleState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(com.london.fenchurch.R.layout.fragment_scan_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The event is copied into the view model before any rescan can call sendUserKey.
        afterScanModel = requireArguments().getParcelable("after_scan");
        viewModel.event = afterScanModel.event;
        initializeControls(view);
    }

    /**
     * Runs once on view creation and again after each successful rescan, so every call resets the
     * labels, the image, the listeners and the visibility of the details and empty state for the
     * current afterScanModel.
     */
    private void initializeControls(View view)
    {
        // The white colour and the scrollView id resolve through the imported SDK R class; the
        // other resources are fully qualified.
        view.setBackgroundColor(requireContext().getColor(R.color.white));
        cbreToolbar.setTitle(afterScanModel.event.getEventName());
        view.findViewById(com.london.fenchurch.R.id.btn_return).setOnClickListener(v -> {
            // The rescan prompt shows the current event's name.
            startBarcodeScanner(afterScanModel.event.getEventName());
        });
        ListSectionHeaderView list_attendee = view.findViewById(com.london.fenchurch.R.id.attendeeHeader);
        list_attendee.setHeader(getStringFromResourceWrapper(com.london.fenchurch.R.string.attendee));

        ListSectionHeaderView detailsHeader = view.findViewById(com.london.fenchurch.R.id.detailsHeader);
        detailsHeader.setHeader(getStringFromResourceWrapper(com.london.fenchurch.R.string.booking_details));

        ((TextView) view.findViewById(com.london.fenchurch.R.id.nameLabel)).setText(afterScanModel.fullName);
        ((TextView) view.findViewById(com.london.fenchurch.R.id.companyLabel)).setText(afterScanModel.company);

        scrollView = view.findViewById(R.id.scrollView);

        ImageView profileImage = view.findViewById(com.london.fenchurch.R.id.profileImage);
        // Corners have a 3 dp radius converted to pixels, with zero margin.
        RoundedCornersTransformation roundedTransformation = new RoundedCornersTransformation((int) AppUiUtils.dpToPx(3.0F, requireContext()), 0);

        ViewUtils.loadImage(profileImage, afterScanModel.imageUrl, com.london.fenchurch.R.drawable.ic_profile_placeholder, roundedTransformation);

        imageViewer = view.findViewById(com.london.fenchurch.R.id.imageViewer);
        // The lambda reads the afterScanModel field at click time, so it always opens the image of
        // the attendee currently shown.
        profileImage.setOnClickListener(v -> imageViewer.showImage(afterScanModel.imageUrl));

        CustomFieldResponseContainer container = view.findViewById(com.london.fenchurch.R.id.responseContainer);

        // Custom field responses show the details section. With no items, the section and its
        // header are hidden and the empty state is shown in their place.
        if (ValidationUtils.hasItems(afterScanModel.customFieldList)) {
            container.addResponseViews(afterScanModel.customFieldList, url -> {imageViewer.showImage(url); });
            container.setVisibility(View.VISIBLE);
            detailsHeader.setVisibility(View.VISIBLE);
            view.findViewById(com.london.fenchurch.R.id.emptyState).setVisibility(View.GONE);

        } else {
            View detailsContainer = view.findViewById(com.london.fenchurch.R.id.detailsContainer);

            View emptyState = view.findViewById(com.london.fenchurch.R.id.emptyState);
            emptyState.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            detailsHeader.setVisibility(View.GONE);

            // Stretch the empty state to fill the space left below the details
            scrollView.post(() -> {
                // Posted so that it runs after layout, when the heights are measured. For example,
                // a 1200 px scroll view with the details ending at 800 px gives the empty state
                // 400 px.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyState.getLayoutParams();
                layoutParams.height = scrollView.getHeight() - detailsContainer.getBottom();
                emptyState.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * Loading and Success behave as on the scan screen, except that a success rebuilds this view
     * with the new attendee rather than opening a new screen. Only a SendUserKeyError failure
     * produces a dialog.
     */
    private void handleState(Resource<AfterScanModel> state)
    {
        if (state instanceof Resource.Success)
        {
            hideLoading();
            afterScanModel = ((Resource.Success<AfterScanModel>) state).getData();
            AnalyticsTracker.logEventScanSuccess(getContext(), afterScanModel.event);
            initializeControls(requireView());
        }
        else if (state instanceof Resource.Loading)
        {
            showLoading();
        }
        else if (state instanceof Resource.Failure)
        {
            hideLoading();
            Resource.Failure<AfterScanModel> failure = (Resource.Failure<AfterScanModel>) state;
            Throwable throwable = failure.getThrowable();
            if(throwable instanceof SendUserKeyError)
            {
                AppUiUtils.showScanErrorDialog(getContext(), throwable.getMessage(), new DialogActionListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int positiveReason) {
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int negativeReason) {
                        // The dialog's negative button rescans for the same event.
                        startBarcodeScanner(afterScanModel.event.getEventName());
                    }
                });

                // The failure is logged with the event response carried by the error.
                EventAttemptResponse response = ((SendUserKeyError) throwable).getEvent();
                AnalyticsTracker.logEventScanFailure(getContext(), response, throwable.getMessage());
            }
        }
    }

    private void startBarcodeScanner(String eventName)
    {
        // Started from this fragment, so the result comes back to onActivityResult here.
        IntentIntegrator scanLauncher = new IntentIntegrator(requireActivity());
        scanLauncher.setOrientationLocked(false);
        scanLauncher.setPrompt(eventName);
        // Launched through the fragment with IntentIntegrator.REQUEST_CODE, which is the code
        // checked in onActivityResult.
        startActivityForResult(scanLauncher.createScanIntent(), IntentIntegrator.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 49374 is the value of zxing's IntentIntegrator.REQUEST_CODE, so only the scan started
        // above is parsed, and other results pass through.
        if (requestCode == 49374) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // A cancelled scan is ignored, which leaves the current attendee on screen.
                if (resultCode == Activity.RESULT_OK) {

                    String userKey = result.getContents();
                    viewModel.sendUserKey(userKey);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Activity activity = getActivity();
        if (activity instanceof MainActivity)
        {
            MainActivity mainActivity = (MainActivity) activity;
            // Hides the bottom navigation while this screen is in front; the scan screen makes it
            // visible again when it resumes.
            mainActivity.setBottomNavigationVisibility(View.GONE);
        }
    }
}
