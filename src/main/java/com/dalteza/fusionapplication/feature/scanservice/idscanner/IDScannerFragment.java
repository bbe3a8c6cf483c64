/*
 * Operator screen for scanning visitor QR codes at a location. It loads the locations into a
 * spinner and takes a PIN; once the presenter has validated the location and PIN, it obtains
 * camera permission and launches the ZXing barcode scanner. Scan results reach the presenter only
 * while the network is available, and a successful attempt opens the confirmation screen with the
 * filled-in model. A camera flag stored in app preferences separates the first permission request
 * from later ones, which show a rationale dialog or a settings dialog instead.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import android.Manifest;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.data.repository.ScanLocationRepository;
import com.dalteza.fusionapplication.feature.scanservice.idscanconfirmation.IDScanSuccessConfirmationFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.london.fenchurch.R;

import app.spinner.StringSpinnerAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import dialog.DialogActionListener;
import scanner.ScanResultListener;

import java.util.ArrayList;

public class IDScannerFragment extends CbreFragment implements ScanResultListener, ScannerPresenter.ScannerView {

    /**
     * Created in onCreate; it holds the scanner model, so the loaded locations and PIN outlive a
     * recreated view.
     */
    private ScannerPresenter presenter;
    private CustomEditText password;
    private Spinner spinner;
    private ArrayList<String> locations;
    /**
     * Offset in the camera permission message where the bold span over the app name begins; the
     * span covers appName.length() characters from there.
     */
    private final int APPNAME_START_INDEX = 6;
    /**
     * Created on first use by either startScanActivity or onRequestPermissionsResult, whichever
     * runs first.
     */
    private AppPreferences sharedPrefWrapper;

    public static IDScannerFragment newInstance() {

        Bundle args = new Bundle();

        IDScannerFragment fragment = new IDScannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScannerInteractor interactor = new ScannerInteractor(new ScanLocationRepository());
        presenter = new ScannerPresenter(this, interactor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_scanner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout bannerImage = view.findViewById(R.id.frame_banner);

        if (cbreConfig.getThemeModel().banner_image_height > 0) {
            bannerImage.getLayoutParams().height = (int) cbreConfig.getThemeModel().banner_image_height;
        }

        //password text edit
        password = view.findViewById(R.id.password_edit_text);

        //spinner
        spinner = view.findViewById(R.id.location_spinner);
        // Either refills the spinner from locations the presenter already holds and restores the
        // PIN, or requests the locations with loading shown.
        presenter.initLocations();

        // Each selection goes to the presenter, which clears the PIN field only when the index
        // differs from the stored one, so reselecting the same location keeps the PIN.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                presenter.onLocationSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //submit button
        CustomButton submitButton = view.findViewById(R.id.btn_submit);
        // The PIN is submitted only while the network is available; the presenter then validates
        // location and PIN and calls startScanActivity if access is allowed.
        submitButton.setOnClickListener(v -> AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            presenter.onPinEntered(password.getText().toString());
        }));
    }

    @Override
    public void setPINNumber(String pinNumber) {
        password.setText(pinNumber);
    }

    @Override
    public void startScanActivity() {
        Context context = getContext();
        FragmentActivity activity = getActivity();
        // Both the permission check and the dialogs below need an attached activity and context,
        // so nothing happens while the fragment is detached.
        if (activity == null || context == null) {
            return;
        }

        // Check if we have camera permissions
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            sharedPrefWrapper = new AppPreferences(getContext());
            // A null or false flag means onRequestPermissionsResult has not yet handled a denial,
            // so the system prompt is requested directly with request code 102.
            if (sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == null || sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == false) {

                //Requests camera permission
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
            } else {
                // After the flag is set, the rationale dialog is shown when the system allows a
                // rationale. Otherwise a settings dialog is shown, which covers the case where the
                // user chose not to be asked again.
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    requestPermissionDialog();
                } else {
                    String appName = ExternalLinkUtils.getAppName(getContext());
                    String msg = getStringFromResourceWrapper(R.string.camera_permission_settings_msg, appName);
                    SpannableString spannableMessage = new SpannableString(msg);
                    // Here the bold span starts at offset 0, so this message must begin with the
                    // app name, unlike the one in requestPermissionDialog.
                    spannableMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ExternalLinkUtils.showSettingsDialog(getContext(), spannableMessage);
                }
            }
        } else {
            startBarcodeScanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 102 is the request code used by both camera requests in this class.
        if (requestCode == 102) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBarcodeScanner();
            } else {
                // The fragment may have been recreated while the permission prompt was showing
                if (sharedPrefWrapper == null) {
                    sharedPrefWrapper = new AppPreferences(getContext());
                }
                // Only the first denial shows the rationale dialog and sets the flag to true.
                // Later calls to startScanActivity then take the rationale or settings path, and
                // later denials show nothing here.
                if (sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == null || sharedPrefWrapper.getFlag(Manifest.permission.CAMERA) == false) {
                    requestPermissionDialog();
                    sharedPrefWrapper.setFlag(Manifest.permission.CAMERA, true);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestPermissionDialog() {
        String appName = ExternalLinkUtils.getAppName(getContext());
        String msg = getStringFromResourceWrapper(R.string.camera_permission_msg, appName);
        SpannableString spannableMessage = new SpannableString(msg);
        // The message must contain the app name starting at APPNAME_START_INDEX and be long enough
        // for that range, because setSpan rejects a range past the end of the text.
        spannableMessage.setSpan(new StyleSpan(Typeface.BOLD), APPNAME_START_INDEX, APPNAME_START_INDEX + appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Continue repeats the system request with code 102; dismiss does nothing.
        AppUiUtils.showCancelableDialog(getContext(), "", spannableMessage,
                getStringFromResourceWrapper(R.string.continue_button),
                getStringFromResourceWrapper(R.string.dismiss_button_text),
                true,
                new DialogActionListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private void startBarcodeScanner() {
        IntentIntegrator sc = new IntentIntegrator(getActivity());
        // Leaving orientation unlocked lets the scanning screen rotate. initiateScan starts the
        // scan from the host activity, so the result returns to that activity's onActivityResult.
        sc.setOrientationLocked(false);
        sc.setPrompt(getStringFromResourceWrapper(R.string.id_scanner_id_scanning));
        sc.initiateScan();
    }

    @Override
    public void onScanResult(String USSR) {
        // The scanned text reaches the presenter only while online; the presenter then rejects
        // blank text itself.
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> presenter.onQrScanned(USSR));
    }

    @Override
    public void loadScanLocations(ArrayList<String> locations) {
        // The spinner adapter is replaced each time locations are loaded or restored.
        this.locations = locations;
        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(locations);
        spinner.setAdapter(spinnerAdapter);
    }

    @Override
    public void displayAlert(String message) {
        AppUiUtils.showMessageDialog(getContext(), message);
    }

    @Override
    public void displayScanningErrorDialog(String message) {
        // In the scan error dialog the negative button relaunches the scanner and the positive
        // button does nothing, so a retry keeps the already validated location and PIN.
        AppUiUtils.showScanErrorDialog(getContext(), message, new DialogActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                startBarcodeScanner();
            }
        });
    }

    @Override
    public void navigateToSuccessConfirmationScreen(IDScannerModel scannerModel) {
        // The model carries the location, PIN, QR code and visitor details to the confirmation
        // screen, which sends the first three with the grant.
        IDScanSuccessConfirmationFragment.newInstance(scannerModel).display(getActivity(), true);
    }
}
