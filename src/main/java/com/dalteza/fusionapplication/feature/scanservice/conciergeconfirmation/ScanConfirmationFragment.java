/*
 * Takes a scanned request, its hash and a password as arguments, shows the request through a
 * fragment-scoped view model and submits it when the action button is tapped. onViewCreated
 * observes two LiveData streams, state and result, and then asks the view model to map the
 * response for display. The state stream drives the loader, the detail views and errors, while the
 * result stream shows the completion dialog. Both observers are bound to the view lifecycle, so
 * they stop together with the binding that onDestroyView clears.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField;
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse;
import com.dalteza.fusionapplication.feature.scanservice.complete.ScanCompleteModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

import com.london.fenchurch.R;

import java.util.List;

import app.binding.ScanConfirmationBinding;
import app.network.Resource;
import app.text.ViewUtils;
import servicerequest.ServiceDetails;
import servicerequest.ServiceRequest;

/**
 * Shows a scanned concierge request (customer, the service, the items the customer has out and the
 * captured fields) and checks the item out or takes it back with the action button. The request,
 * its hash and the staff password come from ConciergeScanFragment.
 */
public class ScanConfirmationFragment extends Hilt_ScanConfirmationFragment {

    /**
     * Bundle keys written by getInstance and read back in onViewCreated; both sides must use these
     * same constants.
     */
    private static final String RESPONSE_KEY = "scan_service_response";
    private static final String HASH_KEY = "scan_hash";
    private static final String PASSWORD_KEY = "scan_password";

    private ScanConfirmationBinding binding;
    private ScanConfirmationViewModel viewModel;

    /**
     * All three values go into the arguments Bundle, so they survive recreation of the fragment;
     * requireArguments in onViewCreated depends on this factory having been used.
     */
    public static ScanConfirmationFragment getInstance(ScanServiceResponse response, String hash, String password) {
        Bundle args = new Bundle();
        args.putSerializable(RESPONSE_KEY, response);
        args.putString(HASH_KEY, hash);
        args.putString(PASSWORD_KEY, password);
        ScanConfirmationFragment fragment = new ScanConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so it outlives a rebuilt view and its LiveData still holds the
        // last state and result.
        viewModel = new ViewModelProvider(this).get(ScanConfirmationViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ScanConfirmationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        ScanServiceResponse response = (ScanServiceResponse) args.getSerializable(RESPONSE_KEY);
        String hash = args.getString(HASH_KEY);
        String password = args.getString(PASSWORD_KEY);

        viewModel.getState().observe(getViewLifecycleOwner(), this::handleState);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::showResult);

        // Submits the response and the hash and password taken from the arguments, not anything
        // read back from the views.
        binding.actionButton.setOnClickListener(v -> AppUiUtils.runIfNetworkAvailable(getContext(),
                () -> viewModel.submitService(response, hash, password)));
        // Cancel leaves without submitting by popping this screen off the parent's back stack.
        binding.cancelButton.setOnClickListener(v -> getParentFragmentManager().popBackStack());

        // Runs on every view creation, after the observers are attached, so a rebuilt view gets
        // the mapped response again.
        viewModel.showConfirmation(response.mapToScanConfirmationViewModel());
    }

    private void handleState(Resource<ServiceDetails> state) {
        // Both Success and Failure hide the loader first; a Failure shows its throwable's message.
        if (state instanceof Resource.Loading) {
            showLoading();
        } else if (state instanceof Resource.Success) {
            hideLoading();
            showDetails(((Resource.Success<ServiceDetails>) state).getData());
        } else if (state instanceof Resource.Failure) {
            hideLoading();
            showError(((Resource.Failure<ServiceDetails>) state).getThrowable().getMessage());
        }
    }

    /**
     * The view model fills ServiceDetails in this order: customer, company, avatar URL, screen
     * title, the scanned request, its captured fields, the items out and the button text.
     */
    @SuppressWarnings("unchecked")
    private void showDetails(ServiceDetails details) {
        binding.userNameLabel.setText(details.getServiceName());
        binding.tenancyLabel.setText(details.getUserName());
        ViewUtils.loadImage(binding.propertyImage, details.getCompany(), R.drawable.ic_profile_placeholder);
        binding.propertyImage.setOnClickListener(v -> binding.imageViewer.showImage(details.getCompany()));
        binding.statusLabel.setText(details.getStatus());

        ServiceRequest current = details.getCurrentService();
        binding.loanNameLabel.setText(current.getId());
        binding.currentServiceInfo.setHeader(current.getId(), current.getStatus() + " " + current.getDateAndTime(), 0);

        // Cleared before filling, so a repeated Success does not stack a second copy of the
        // fields.
        binding.customFieldsContainer.removeAllViews();
        binding.customFieldsContainer.addResponseViews((List<CompletedCustomField>) details.getCustomFields(),
                url -> binding.imageViewer.showImage(url));

        List<ServiceRequest> services = (List<ServiceRequest>) details.getServices();
        // The rows are rebuilt from scratch each time, one HeaderWithIconView per item, with
        // status and dateAndTime joined by a single space.
        binding.serviceHistoryList.removeAllViews();
        for (ServiceRequest service : services) {
            HeaderWithIconView row = new HeaderWithIconView(requireContext());
            row.setHeader(service.getId(), service.getStatus() + " " + service.getDateAndTime(), 0);
            binding.serviceHistoryList.addView(row);
        }
        // The label and divider follow the list: an empty list hides both, so no empty history
        // heading is shown.
        int historyVisibility = services.isEmpty() ? View.GONE : View.VISIBLE;
        binding.historyLabel.setVisibility(historyVisibility);
        binding.historyDivider.setVisibility(historyVisibility);

        binding.actionButton.setText(details.getActionText());
    }

    /** The item is checked out or returned: say so and go back to the scanner. */
    private void showResult(ScanCompleteModel model) {
        // The state id is read only when a state is present.
        String state = model.getServiceState() != null ? model.getServiceState().id : "";
        // OK pops this screen, returning to whatever lies beneath it on the back stack.
        AppUiUtils.showSimpleDialog(getContext(),
                model.getServiceName() + " - " + state,
                getStringFromResourceWrapper(R.string.scan_service_completed),
                getStringFromResourceWrapper(R.string.button_ok),
                (dialog, which) -> getParentFragmentManager().popBackStack());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released together with the view; nothing that touches binding may run after this.
        binding = null;
    }
}
