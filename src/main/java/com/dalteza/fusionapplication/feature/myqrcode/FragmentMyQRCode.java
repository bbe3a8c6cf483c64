/*
 * Shows the signed-in user's QR code and refreshes it on a timer while the screen is visible.
 * onResume and the throttled refresh button call makeCallToQRCodeAPI, which sends a request
 * through ApiManager. Results arrive in update from QrCodeNotifier, which draws the code into ivQR
 * and starts the progress countdown. When the countdown finishes, onComplete requests a new code,
 * so each successful fetch starts the next cycle. The observer and FLAG_SECURE are turned on in
 * onViewCreated and off in onDestroyView, so both last only as long as the view.
 */
package com.dalteza.fusionapplication.feature.myqrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import config.ClientConfig;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ListSectionHeaderView;
import com.dalteza.fusionapplication.customview.TimerProgressView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.google.zxing.EncodeHintType;
import com.london.fenchurch.R;

import notifiers.QrCodeNotifier;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import qrcode.QrCodeEncoder;

public class FragmentMyQRCode extends CbreFragment implements Observer, TimerProgressView.Listener {
    // views
    private ImageView ivQR;
    /**
     * Countdown view, with its length taken from the building's qrExpirySeconds; its listener is
     * this fragment, so its completion lands in onComplete.
     */
    private TimerProgressView progress;
    
    // data
    private UserModel userModel;
    /**
     * Time in milliseconds of the last accepted refresh tap; starting at 0 lets the first tap
     * through, because any real clock value is more than 1000 above it.
     */
    private long throttleTimestamp = 0;

    /**
     * Called from onViewCreated and undone in onDestroyView, so update only reaches this fragment
     * while its view exists.
     */
    private void addObserver() {
        QrCodeNotifier.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        QrCodeNotifier.getInstance().deleteObserver(this);
    }

    private void getDataFromIntent() {
        userModel = cbreConfig.getUserModel();
    }

    /**
     * When offline it shows a dialog and returns without a request; the timer is then not
     * restarted, so no new code appears until another refresh or resume.
     */
    private void makeCallToQRCodeAPI() {
        if (!AppUiUtils.isNetworkAvailable(requireContext())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
            alertDialogBuilder.setTitle(R.string.no_network_title)
                    .setMessage(R.string.no_network_message_qr_code)
                    .setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss());

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("action", "getQrCode");
            postParams.put("refresh", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is returned here; the response or error comes back later through update.
        ApiManager.getInstance().requestQrCode(requireActivity(), postParams);
    }

    public static FragmentMyQRCode newInstance() {
        return new FragmentMyQRCode();
    }

    /**
     * Timer listener callback, reached when the countdown ends; fetching here replaces the
     * expiring code, and the resulting successful update starts the timer again.
     */
    @Override
    public void onComplete() {
        makeCallToQRCodeAPI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_qrcode, container, false);
    }

    @Override
    public void onDestroyView() {
        deleteObserver();
        // The window belongs to the activity, so the secure flag must be cleared or screens shown
        // after this one would also block screenshots.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown so it cannot trigger a fetch while the fragment is paused; onResume
        // fetches afresh anyway.
        progress.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the current thread's looper so the check runs after the current message
        // finishes, and the call is skipped if the view is gone or detached by then.
        new Handler().post(() -> {
            if (getView() != null && getView().isAttachedToWindow()) {
                makeCallToQRCodeAPI();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), co.rallaro.sdk.R.color.white));

        addObserver();
        getDataFromIntent();
        //Avoid screen shots
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        AnalyticsTracker.trackScreen(requireActivity(), ScreenName.MY_QR_CODE.getKey());
        cbreToolbar.setMenuIcon(R.drawable.ic_refresh);
        cbreToolbar.setOnMenuClickListener(() -> {
            long now = System.currentTimeMillis();
            // Taps at 5000 then 5600 ms differ by 600 and the second is ignored; a tap at 6100
            // differs by 1100 and is accepted.
            if (now - throttleTimestamp > 1000) {
                throttleTimestamp = now;

                // Stops the running countdown first so its onComplete cannot fire and send a
                // second, duplicate request.
                progress.stop();
                makeCallToQRCodeAPI();
            }
        });

        BuildingDataModel buildingDataModel = cbreConfig.getBuildingDataModel();
        progress = view.findViewById(R.id.progress);
        // Converts seconds to milliseconds, e.g. 30 becomes 30000.
        progress.setDuration(buildingDataModel.qrExpirySeconds * 1000);
        progress.setListener(this);

        AdjustableImageHeaderView imageBanner = view.findViewById(R.id.imageBanner);
        imageBanner.setTextSize(AdjustableImageHeaderView.ImageHeaderTextSize.BIG);
        imageBanner.setHeaderWithDrawable(getStringFromResourceWrapper(R.string.scan_qr),null,
                ContextCompat.getDrawable(requireContext(), R.drawable.locate_building));

        CustomTextView qrBlurb = view.findViewById(R.id.qrBlurb);
        // Relies on getDataFromIntent having set userModel earlier in this method.
        qrBlurb.setText(getStringFromResourceWrapper(R.string.my_qr_code_header, userModel.buildingName));

        ListSectionHeaderView qrHeader = view.findViewById(R.id.qrHeader);
        qrHeader.setHeader(getStringFromResourceWrapper(R.string.my_qr_code));

        view.findViewById(R.id.launch_event_scanner).setOnClickListener(v -> {
            FragmentNavigator fragmentNavigator = getFragmentRouter();
            if (fragmentNavigator != null) {
                fragmentNavigator.startEventScanFragment();
            }
        });

        ivQR = view.findViewById(R.id.ivQR);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof QrCodeNotifier) {
            // A null argument carries no response at all, so a generic error string is shown
            // instead of a server message.
            if (arg == null) {
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }

            ResponseModel responseModel = (ResponseModel) arg;
            if (responseModel.status.equalsIgnoreCase("error")) {
                showError(responseModel.message);
            } else {
                // Encodes the response data string as a 410 by 410 pixel bitmap.
                QrCodeEncoder encoder = QrCodeEncoder.fromText(responseModel.data).setSize(410, 410);
                if (ClientConfig.client == AppConsts.CLIENT.HKL) {
                    // Only the HKL client sets a quiet-zone margin of 1; other clients keep the
                    // encoder's default margin.
                    encoder.setHint(EncodeHintType.MARGIN, "1");
                }
                Bitmap bitmap = encoder.toBitmap();
                ivQR.setImageBitmap(bitmap);

                // The countdown restarts only on a successful response, so an error leaves it
                // stopped.
                progress.start();
            }
        }
    }
}
