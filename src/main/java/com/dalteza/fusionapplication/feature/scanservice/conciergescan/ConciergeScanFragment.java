/*
 * Lets the user enter a password and scan a QR code to fetch a service request. Submitting a
 * non-blank password checks the camera permission, then starts the barcode scanner. The scanned
 * text and the lowercased password go through ConciergeScanPresenter to ConciergeScanModel and the
 * repository. The presenter then calls back here to show loading, an outstanding-items alert, an
 * error, or the confirmation screen. Camera denials are tracked by a flag in AppPreferences keyed
 * by the permission name, and the flag decides between asking directly, explaining first, or
 * pointing to settings.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergescan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.data.model.response.qrscan.History;
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import com.dalteza.fusionapplication.feature.scanservice.ServiceState;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import scanner.ScanResultListener;
import dialog.DialogActionListener;
import com.google.zxing.integration.android.IntentIntegrator;

public class ConciergeScanFragment extends CbreFragment implements ScanResultListener, ConciergeScanPresenter.ScanView {


    /**
     * Only assigned in startScanActivity, when the camera is not granted, or in
     * onRequestPermissionsResult, when the field is still null there.
     */
    private AppPreferences sharedPrefWrapper;
    /**
     * Offset at which the app name is expected in the camera permission message. The bold span
     * covers offset 6 up to 6 plus the name's length, so a six-letter name is bolded over offsets
     * 6 to 12.
     */
    private  final int APPNAME_START_INDEX=6;
    private ConciergeScanPresenter presenter;
    private CustomEditText passwordEditText;
    /**
     * Lowercased password from the last submit. It is reset on each submit and then sent both with
     * the scan and to the confirmation screen.
     */
    private String inputPassword;


    public static ConciergeScanFragment newInstance() {
        ConciergeScanFragment fragment = new ConciergeScanFragment();
        return fragment;
    }

    @Override
    public void onScanResult(String barcode) {

        // Sends the barcode with the password captured at the last submit, not the field's current
        // text.
        AppUiUtils.runIfNetworkAvailable(getContext(),()->presenter.processScan(barcode, inputPassword));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model, presenter and listener are wired before any view callback can fire. The
        // presenter is the model's listener; without setListener, the model's responses and errors
        // would be dropped.
        ConciergeScanModel model = new ConciergeScanModel(new ServiceRequestRepository());
        presenter = new ConciergeScanPresenter(model, this);
        model.setListener(presenter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_concierge_scan, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstaceState) {
        super.onViewCreated(view, savedInstaceState);
        FrameLayout frameLayout = view.findViewById(R.id.frame_banner);

        // Overrides the banner height only for a positive configured value; the cast to int drops
        // any fraction, so 120.7 becomes 120 pixels.
        if (cbreConfig.getTheme().banner_image_height > 0) {
            frameLayout.getLayoutParams().height = (int) cbreConfig.getTheme().banner_image_height;
        }
        passwordEditText = view.findViewById(R.id.password_edit_text);

        CustomButton submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(view1 -> onSubmitClick());
    }

    private void onSubmitClick(){
        // Cleared first so an earlier password is never reused. A blank entry starts no scan, and
        // lowercasing means "Secret" and "secret" are sent the same way.
        inputPassword = null;
        if(passwordEditText!=null){
            inputPassword = passwordEditText.getText().toString().toLowerCase();
            if (ValidationUtils.isNotBlank(inputPassword)){
                startScanActivity();
            }
        }
    }

    // explain the camera permission in a dialog before asking for it again
    private void requestPermissionDialog() {
        String appName = ExternalLinkUtils.getAppName(getContext());
        String message = getStringFromResourceWrapper(R.string.camera_permission_msg, appName);
        SpannableString spannableString = new SpannableString(message);
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // The formatted message must hold the app name starting at APPNAME_START_INDEX, so that
        // the bold range lands on the name and stays inside the message.
        spannableString.setSpan(boldStyle, APPNAME_START_INDEX, appName.length() + APPNAME_START_INDEX, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AppUiUtils.showCancelableDialog(getContext(), "", spannableString, getStringFromResourceWrapper(R.string.continue_button),
                getStringFromResourceWrapper(R.string.dismiss_button_text), true, new DialogActionListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialogInterface, int i) {
                        // Uses request code 102, the same code that onRequestPermissionsResult
                        // handles.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialogInterface, int i) {
                    }
                });

    }


    private void startBarcodeScanner() {
        // Built on the host activity, so the scan starts from that activity and its result is
        // delivered there; the beep is off and the prompt text comes from resources.
        IntentIntegrator launcher = new IntentIntegrator(getActivity());
        launcher.setBeepEnabled(false);
        launcher.setPrompt(getStringFromResourceWrapper(R.string.scan_prompt));
        launcher.initiateScan();
    }


    private void startScanActivity() {

        final FragmentActivity activity = getActivity();
        // Returns without action when detached, because the permission check and the preferences
        // both need an activity.
        if (activity == null)
            return;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            sharedPrefWrapper = new AppPreferences(activity);
            // With no stored flag, which means no denial has been recorded yet, the system is
            // asked directly. Once the flag is set, the code chooses between the settings dialog
            // and the explanation dialog.
            if (sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == null || !sharedPrefWrapper.getFlag(Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);

            } else {

                // The flag shows an earlier denial and the system offers no rationale, as after
                // the user blocks further prompts, so only the settings screen can grant the
                // camera.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                    String appName = ExternalLinkUtils.getAppName(activity);
                    String message = getStringFromResourceWrapper(R.string.camera_permission_settings_msg, appName);
                    SpannableString spannableString = new SpannableString(message);
                    StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
                    // Here the app name is expected at the start of the message, so the bold span
                    // runs from 0 to the name's length.
                    spannableString.setSpan(boldStyle, 0, appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ExternalLinkUtils.showSettingsDialog(activity, spannableString);

                } else {

                    requestPermissionDialog();
                }

            }


        } else
            startBarcodeScanner();

    }

    @Override
    public void navigateToScanConfirmation(ScanServiceResponse response, String hash) {

        // Passes on the hash from the scanned code and the password from the last submit.
        ScanConfirmationFragment.getInstance(response, hash,inputPassword).display(getActivity());
    }

    @Override
    public void displayOutstandingItemAlert(ScanServiceResponse response) {
        // A null response shows nothing. The alert appears only when at least one outstanding
        // history's state matches the IN_PROGRESS id, ignoring case; New or Complete histories
        // never trigger it.
        if(response!=null){
            boolean hasValue = false;
            for (History history: response.outstandingHistories) {
                if (history.currentState.equalsIgnoreCase(ServiceState.IN_PROGRESS.id)){
                    hasValue = true;
                    break;
                }
            }
            if(hasValue){
                String title = getStringFromResourceWrapper(R.string.outstanding_items_found_title);
                String message;
                // When the customer name is blank, the generic customer string is used instead;
                // both forms are followed by the same body text.
                if (ValidationUtils.isNotBlank(response.serviceData.customerName)){
                    message = response.serviceData.customerName + getStringFromResourceWrapper(R.string.outstanding_items_found_body);
                }else {
                    message = getStringFromResourceWrapper(R.string.customer) + getStringFromResourceWrapper(R.string.outstanding_items_found_body);
                }
                AppUiUtils.showTextDialog(getContext(), title, message, getStringFromResourceWrapper(R.string.button_ok), null, true, null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 102:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startBarcodeScanner();
                } else {
                    // Created here if missing, since only startScanActivity sets this field and
                    // this callback can reach an instance that never ran it.
                    if (sharedPrefWrapper == null) {
                        sharedPrefWrapper = new AppPreferences(requireActivity());
                    }
                    // Only on the first recorded denial are the explanation dialog shown and the
                    // flag set, so that later submits take the rationale or settings path in
                    // startScanActivity.
                    if (sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == null || !sharedPrefWrapper.getFlag(Manifest.permission.CAMERA)) {
                        requestPermissionDialog();
                        sharedPrefWrapper.setFlag(Manifest.permission.CAMERA, true);

                    }
                    // permission denied
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    public void showScanningErrorDialog(String errorMessage) {
        AppUiUtils.showScanErrorDialog(getContext(), errorMessage, new DialogActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                // restart the scanner so the user can scan again
                startBarcodeScanner();
            }
        });
    }

}
