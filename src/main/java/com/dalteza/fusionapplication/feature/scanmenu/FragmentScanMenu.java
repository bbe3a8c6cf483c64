/*
 * Menu screen offering an event scan and visitor sign-in or sign-out scans. The visitor buttons
 * record the direction in isScanIN and launch the ZXing scanner through IntentIntegrator.
 * makeCallTOAfterScanAPI posts a scanned hash, with a scan_type derived from isScanIN, to
 * ApiManager.requestScanMenu and shows the progress bar. The reply arrives through
 * ScanMenuObservable, which this fragment observes from onViewCreated until onDestroy. update
 * hides the bar, then either opens FragmentScanResultTemp or shows an error.
 */
package com.dalteza.fusionapplication.feature.scanmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.scanservice.event.EventScanFragment;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import observers.ScanMenuObservable;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentScanMenu extends CbreFragment  implements View.OnClickListener, Observer {

    private ThemeModel themeModel;
    private String screenTitle;
    private ProgressBar progressBar_menu;
    /**
     * Defaults to false, so a request sent before either visitor button is pressed goes out as
     * "signout".
     */
    private boolean isScanIN;

    private void addObserver() {
        ScanMenuObservable.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        ScanMenuObservable.getInstance().deleteObserver(this);
    }

    private void getDataFromIntent() {
        themeModel = cbreConfig.getThemeModel();
        // requireArguments throws if no bundle was set; newInstance always sets one. A null or
        // blank title falls back to the qr_reader string in initControls.
        Bundle data = requireArguments();
        screenTitle = data.getString("screen_title");
    }

    private void initControls() {
        if (ValidationUtils.isNotBlank(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        } else {
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.qr_reader));
        }
        View view = requireView();
        // Set on click listeners
        CustomButton btnEventScan = view.findViewById(R.id.btnEventScan);
        btnEventScan.setOnClickListener(this);

        CustomButton btnVisitorScanIn = view.findViewById(R.id.btnVisitorScanIn);
        btnVisitorScanIn.setOnClickListener(this);

        CustomButton btnVisitorScanOut = view.findViewById(R.id.btnVisitorScanOut);
        btnVisitorScanOut.setOnClickListener(this);

        View bottomBar = view.findViewById(R.id.bar);
        bottomBar.setBackgroundColor(themeModel.getLightColor());

        progressBar_menu = view.findViewById(R.id.progressBar_menu);
        FrameLayout menuHeaderLayout = view.findViewById(R.id.frame_banner);

        // The banner height is only overridden when positive. The int cast truncates, so 180.7
        // becomes 180.
        if (themeModel.banner_image_height > 0) {
            menuHeaderLayout.getLayoutParams().height = (int) themeModel.banner_image_height;
        }
    }

    public static FragmentScanMenu newInstance(String screenTitle) {
        FragmentScanMenu fragmentScanMenu = new FragmentScanMenu();
        Bundle bundle = new Bundle();
        bundle.putString("screen_title", screenTitle);
        fragmentScanMenu.setArguments(bundle);
        return fragmentScanMenu;
    }

    @Override
    protected boolean onBackPressed() {
        // Selects the home tab in the bottom navigation before the inherited back handling runs.
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observer removal waits until onDestroy, while adding happens in onViewCreated. A view
        // recreated from the back stack adds again, which java.util.Observable ignores for an
        // observer already registered.
        deleteObserver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        addObserver();
        initControls();
        // Screen tracking runs on every view creation, including a return from the back stack.
        AnalyticsTracker.trackScreen(requireActivity(), ScreenName.QR_SCAN_MENU.getKey());
	}

    private void startScanActivity() {
        IntentIntegrator scanner = new IntentIntegrator(requireActivity());
        scanner.setOrientationLocked(false);
        scanner.initiateScan();
    }

    private void startEventActivity() {
        EventScanFragment.newInstance().display(requireActivity());
    }

    private void startAfterScanActivity(ScanMenuModel scanMenuModel) {
        FragmentScanResultTemp.newInstance(scanMenuModel).display(requireActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEventScan) {
            startEventActivity();
        } else if (v.getId() == R.id.btnVisitorScanIn) {
            // The direction is stored before scanning because the scan result arrives later.
            // makeCallTOAfterScanAPI reads isScanIN at that point.
            isScanIN = true;
            startScanActivity();
        } else if (v.getId() == R.id.btnVisitorScanOut) {
            isScanIN = false;
            startScanActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scan_menu, container, false);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The instanceof check limits handling to scan-menu replies.
        if (o instanceof ScanMenuObservable) {
            progressBar_menu.setVisibility(View.GONE);
            // A null payload gets the generic error string.
            if (arg == null) {
                showError(getStringFromResourceWrapper(R.string.error));
            } else {
                ScanMenuModel scanMenuModel = (ScanMenuModel) arg;
                // The status is compared case-insensitively, so "Success" and "SUCCESS" both open
                // the result screen; anything else shows the server message.
                if (scanMenuModel.status.equalsIgnoreCase("success")) {
                    startAfterScanActivity(scanMenuModel);
                } else {
                    showError(scanMenuModel.message);
                }
            }
        }
    }

    public void makeCallTOAfterScanAPI(String hashString) {
        // Showing the progress bar and building the request both happen inside the lambda given to
        // runIfNetworkAvailable, so the spinner appears only when that helper runs it.
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            progressBar_menu.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            try {
                // With isScanIN true, the body becomes {"qr_hash": hash, "scan_type": "signin",
                // "action": "scanVisitorPass"}; with false, scan_type is "signout".
                jsonObject.put("qr_hash", hashString);
                if (isScanIN) {
                    jsonObject.put("scan_type", "signin");
                } else {
                    jsonObject.put("scan_type", "signout");
                }
                jsonObject.put("action", "scanVisitorPass");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestScanMenu(requireActivity(), jsonObject);
        });
    }
}
