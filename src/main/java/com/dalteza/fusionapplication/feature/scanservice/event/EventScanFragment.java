/*
 * Lets a user pick a date and type a QR code for an event, submits both through
 * EventScanViewModel, then runs the camera scanner and passes each scanned key back to the view
 * model. onCreate wires two LiveData streams. The event name stream starts the camera permission
 * check and the scanner. The scan result stream drives the loading, error and success UI, and a
 * success opens EventScanResultFragment with the returned AfterScanModel. Camera permission
 * requests all use request code 102, and a shared-preference flag keyed by the CAMERA permission
 * records that the rationale dialog was shown after a denial.
 */
package com.dalteza.fusionapplication.feature.scanservice.event;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse;
import com.dalteza.fusionapplication.data.repository.EventRepository;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import scanner.ScanResultListener;

import java.util.Calendar;
import java.util.Locale;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import viewmodel.EventScanViewModelFactory;

import app.network.Resource;

import dialog.DialogActionListener;

/**
 * Implementing ScanResultListener lets scanners that deliver plain text through onScanResult reach
 * the same sendUserKey path as the camera result.
 */
public class EventScanFragment extends CbreFragment implements ScanResultListener
{

    /**
     * Holds the date as display text in the configured format; validateData parses this text back,
     * so it must stay in that same format.
     */
    private CustomTextView etDate;
    private CustomEditText etQRCode;
    /**
     * Read from the app config in onViewCreated; the initial date, the date picker and
     * validateData all format or parse with it.
     */
    private DateFormats dateFormats;

    public static EventScanFragment newInstance()
    {
        return new EventScanFragment();
    }

    private EventScanViewModel viewModel;
    /**
     * Last event name emitted by the view model; reused as the scanner prompt when a rescan starts
     * from the error dialog or after the camera permission is granted.
     */
    private String eventName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, and the observers use the fragment itself as
        // lifecycle owner, so they are registered once per fragment instance and outlive any view
        // recreation.
        viewModel = new ViewModelProvider(this, new EventScanViewModelFactory(new EventRepository(), resourceWrapper, cbreConfig.getUser())
        ).get(EventScanViewModel.class);
        viewModel.getEventName().observe(this, this::startScanActivity);
        viewModel.getScanResult().observe(this, this::handleState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_event, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        dateFormats = cbreConfig.getAppConfig().dateFormats;
        InitializeControls(view);

        AnalyticsTracker.logScreenView(getActivity(), ScreenName.QR_EVENT_SCANNER.getKey());
    }

    private void InitializeControls(View view)
    {
        etQRCode = view.findViewById(R.id.etQRCode);
        etDate = view.findViewById(R.id.etDate);

        // The theme supplies the calendar icon tint and the optional banner height used below.
        ThemeModel theme = cbreConfig.getTheme();

        ContextCompat.getDrawable(getContext(), R.drawable.calendar)
                .setColorFilter(Color.parseColor(theme.mobileDark), PorterDuff.Mode.SRC_ATOP);

        Calendar cal = Calendar.getInstance();
        // The date starts out as the current day.
        etDate.setText(DateTimeUtil.formatIsoDate(cal.getTime(), dateFormats));
        etDate.setOnClickListener(view1 -> openDatePicker());

        ((CustomButton) view.findViewById(R.id.btn_submit)).setOnClickListener(v -> validateData());

        FrameLayout banner_gradient = view.findViewById(R.id.frame_banner);
        // The layout's own banner height is kept unless the theme gives a positive value.
        if (theme.banner_image_height > 0)
            banner_gradient.getLayoutParams().height = (int)theme.banner_image_height;
    }

    /**
     * Routes view model states to the UI: Loading shows the spinner, Success logs analytics and
     * opens the result screen, and Failure hides the spinner and shows either the scan error
     * dialog or a generic error.
     */
    private void handleState(Resource<AfterScanModel> state)
    {
        if (state instanceof Resource.Success)
        {
            hideLoading();
            AfterScanModel model = ((Resource.Success<AfterScanModel>) state).getData();
            AnalyticsTracker.logEventScanSuccess(getContext(), model.event);
            // Handle success
            EventScanResultFragment.newInstance(model).display(requireActivity());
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
            // A SendUserKeyError carries the event response for failure analytics and gets a
            // dialog that can restart the scanner; any other throwable only shows its message.
            if(throwable instanceof SendUserKeyError)
            {
                showScanErrorDialog(throwable.getMessage());

                EventAttemptResponse response = ((SendUserKeyError) throwable).getEvent();
                AnalyticsTracker.logEventScanFailure(getContext(), response, throwable.getMessage());
            }
            else
            {
                // Handle error
                showError(failure.getThrowable().getMessage());
            }
        }
    }

    private void openDatePicker() {
        // The picker always opens on today, not on the date currently shown.
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                (view, year, month, dayOfMonth) -> {
                    final Calendar cal1 = Calendar.getInstance();
                    // Calendar months are zero based on both sides, so the picker's month passes
                    // straight through. The time of day is taken from the current moment but is
                    // dropped by the date formatting.
                    cal1.set(year, month, dayOfMonth);
                    etDate.setText(DateTimeUtil.formatIsoDate(cal1.getTime(), dateFormats));
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Rationale dialog with no title; Continue asks the system for the camera permission again
     * with request code 102, and Dismiss does nothing.
     */
    private void requestPermissionDialog() {
        String title = "";
        String appName = ExternalLinkUtils.getAppName(getContext());
        String message = getStringFromResourceWrapper(R.string.camera_permission_msg, appName);
        SpannableString ss1 = new SpannableString(message);
        // Bolds the first occurrence of the app name inside the localized message.
        ss1.setSpan(new StyleSpan(Typeface.BOLD), ss1.toString().indexOf(appName), ss1.toString().indexOf(appName) + appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AppUiUtils.showCancelableDialog(getContext(), title, ss1, getStringFromResourceWrapper(R.string.continue_button), getStringFromResourceWrapper(R.string.dismiss_button_text), true, new DialogActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int positiveReason) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int negativeReason) {
            }
        });
    }

    private void showScanErrorDialog(String message)
    {
        // The negative button restarts the scanner with the stored event name; the positive button
        // only closes the dialog.
        AppUiUtils.showScanErrorDialog(getContext(), message, new DialogActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int positiveReason) {
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int negativeReason) {
                startBarcodeScanner(eventName);
            }
        });
    }

    private void startBarcodeScanner(String eventName)
    {
        // IntentIntegrator is built on the host activity and started with initiateScan.
        IntentIntegrator scanLauncher = new IntentIntegrator(getActivity());
        scanLauncher.setOrientationLocked(false);
        scanLauncher.setPrompt(eventName);
        scanLauncher.initiateScan();
    }

    /**
     * Stores the event name, then takes one of four paths: no activity returns early, a granted
     * permission starts the scanner, and otherwise the flag and the rationale check choose between
     * a direct request, the rationale dialog and the settings dialog.
     */
    private void startScanActivity(String eventName) {
        this.eventName = eventName;
        hideLoading();
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // A missing or false flag means the rationale dialog has not yet been shown after a
            // denial, so the system prompt is requested directly.
            if (sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == null
                    || !sharedPrefWrapper.getFlag(Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                requestPermissionDialog();
            } else {
                // The flag is set and no rationale is allowed, so the user is sent to the app
                // settings. Only the first appName.length() characters of the message are bolded.
                String appName = ExternalLinkUtils.getAppName(activity);
                String message = getStringFromResourceWrapper(R.string.camera_permission_settings_msg, appName);
                SpannableString ss1 = new SpannableString(message);
                ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ExternalLinkUtils.showSettingsDialog(getContext(), ss1);
            }
        } else {
            startBarcodeScanner(eventName);
        }
    }

    private void validateData() {
        String isoFormat = DateTimeUtil.getIsoDateFormat(dateFormats);
        // Turns the displayed date from the app's ISO display pattern in the default locale into
        // yyyy-MM-dd in the US locale, so the request uses fixed ASCII digits whatever the user's
        // locale is.
        String formattedDate = DateTimeUtil.convertDateFormat(etDate.getText().toString(), isoFormat, Locale.getDefault(), "yyyy-MM-dd", Locale.US);

        String qrCode = etQRCode.getText().toString();
        // The submission only runs when a network connection is available.
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> viewModel.submitEventAttempt(formattedDate, qrCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null for request codes that do not belong to the scanner, so
        // unrelated results are ignored. A cancelled scan is ignored with no message, and an OK
        // result with no contents shows "result not found".
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (result.getContents() != null) {
                    viewModel.sendUserKey(result.getContents());
                } else {
                    showError(getStringFromResourceWrapper(R.string.result_not_found));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 102) {
            // An empty grantResults array, which occurs when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBarcodeScanner(eventName);
            } else {
                // Only the first denial shows the rationale dialog and sets the flag. Later
                // denials do nothing here, and the next startScanActivity call chooses between the
                // rationale dialog and the settings dialog.
                if (sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == null || !sharedPrefWrapper.getFlag(Manifest.permission.CAMERA)) {
                    requestPermissionDialog();
                    sharedPrefWrapper.setFlag(Manifest.permission.CAMERA, true);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Activity activity = getActivity();
        // This screen shows the bottom navigation; the result screen hides it in its own onResume.
        if (activity instanceof MainActivity)
        {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setBottomNavigationVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScanResult(String text)
    {
        viewModel.sendUserKey(text);
    }

}
