/*
 * Runs the final wizard step. Arguments packed by newInstance carry the earlier choices, the
 * tenant list, category ids and an optional photo; onViewCreated copies them into fields, styles
 * the controls and then registers as an observer. Answering Yes or No reveals submit, and submit
 * hands a single JSON payload to ApiManager.requestFault. The reply arrives later in update, which
 * either opens the success screen and logs analytics, or re-enables submit and shows an error. The
 * observer stays registered until onDestroy.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import observable.CreateUserObservable;

import java.io.ByteArrayOutputStream;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Last wizard step. It collects an optional description and the recharge choice, posts the
 * request, and learns the outcome through the CreateUserObservable singleton.
 */
public class FragmentTSRWizardFour extends CbreFragment implements View.OnClickListener, Observer {
    private String strFrom;
    private TSRFormModel tsrFormModel;
    private ThemeModel themeModel;
    private String integration;
    private int tenantPosition;
    private String category_id;
    private String subcategory_id;
    private CustomEditText etDescription;
    private CustomTextView btnSubmit;
    private ProgressBar progressBar;
    /**
     * Raw image bytes from an earlier step, or null when there is no photo; null sends an empty
     * photo field and marks the analytics event as photo-free.
     */
    private byte[] dataByte;
    private AppCompatRadioButton rb1;

    /**
     * True only when the form model's flag is exactly "1"; the recharge choice is then hidden even
     * for requests.
     */
    private boolean ignoreServiceCharge;

    /**
     * Fills every field the later methods read, so it must run before initControls and before any
     * submit; a missing form-model argument fails at the flag check below.
     */
    private void getDataFromIntent() {
        final Bundle arguments = requireArguments();
        tsrFormModel = arguments.getParcelable(TSRFormModel.class.getName());
        themeModel = cbreConfig.getThemeModel();
        strFrom = arguments.getString("strFrom");
        tenantPosition = arguments.getInt("tenant_position");
        category_id = arguments.getString("category_id");
        subcategory_id = arguments.getString("subcategory_id");
        dataByte = arguments.getByteArray("dataByte");

        ignoreServiceCharge = ValidationUtils.isNotBlank(tsrFormModel.ignoreServiceCharge)
                && tsrFormModel.ignoreServiceCharge.equals("1");

        integration = sharedPrefWrapper.getIntegration();
    }

    private void initControls() {
        final View view = requireView();
        CustomTextView btnYes = view.findViewById(R.id.btnYes);
        AppUiUtils.setGradientColor(btnYes, Color.parseColor(themeModel.mobilePositive));
        btnYes.setOnClickListener(this);

        CustomTextView btnNo = view.findViewById(R.id.btnNo);
        AppUiUtils.setGradientColor(btnNo, Color.parseColor(themeModel.mobileNegative));
        btnNo.setOnClickListener(this);
        etDescription = view.findViewById(R.id.etDescription);
        // The description box and submit button start hidden; onClick shows them once the user
        // answers Yes or No.
        etDescription.setVisibility(View.GONE);

        btnSubmit = view.findViewById(R.id.btnSubmit);
        AppUiUtils.setGradientColor(btnSubmit, Color.parseColor(themeModel.mobilePositive));
        btnSubmit.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);

        final LinearLayout llService = view.findViewById(R.id.ll_service);
        //tint the recharge buttons
        rb1 = view.findViewById(R.id.rb1);
        AppUiUtils.tintRadioButton(rb1, themeModel);

        final AppCompatRadioButton rb2 = view.findViewById(R.id.rb2);
        AppUiUtils.tintRadioButton(rb2, themeModel);

        // Issues never offer a recharge choice, and makeCAllToAPI sends istenantrecharge "0" for
        // issues regardless of the radio buttons.
        if (strFrom.equalsIgnoreCase("issue") || ignoreServiceCharge) {
            llService.setVisibility(View.GONE);
        } else {
            llService.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Packs the wizard state into arguments under the keys getDataFromIntent reads, so the state
     * is still there if the fragment is re-created.
     */
    public static FragmentTSRWizardFour newInstance(String strFrom, int tenantPosition, String category_id, String subcategory_id, byte[] dataByte, TSRFormModel tsrFormModel) {
        FragmentTSRWizardFour fragmentTSRWizardFour = new FragmentTSRWizardFour();

        Bundle arguments = new Bundle();
        arguments.putString("strFrom", strFrom);
        arguments.putInt("tenant_position", tenantPosition);
        arguments.putString("category_id", category_id);
        arguments.putString("subcategory_id", subcategory_id);
        arguments.putByteArray("dataByte", dataByte);
        arguments.putParcelable(TSRFormModel.class.getName(), tsrFormModel);
        fragmentTSRWizardFour.setArguments(arguments);

        return fragmentTSRWizardFour;
    }

    private void addObserver() {
        CreateUserObservable.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        CreateUserObservable.getInstance().deleteObserver(this);
    }

    /**
     * The body runs through the network-availability helper. It shows progress and disables
     * submit, blocking repeat posts until update re-enables the button on a failed reply, then
     * builds and sends the payload.
     */
    private void makeCAllToAPI() {
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {
            progressBar.setVisibility(View.VISIBLE);
            btnSubmit.setEnabled(false);
            final UserModel userModel = cbreConfig.getUserModel();
            final JSONObject json = new JSONObject();
            try {
                json.put("action", "integration");
                String strIntegration = "Angus";
                // The stored integration is sent only when it equals this literal exactly (the
                // comparison is case-sensitive); every other value is replaced by the fallback
                // literal.
                if (integration.equals(strIntegration)) {
                    strIntegration = integration;
                } else {
                    strIntegration = "Response";
                }
                json.put("integration", strIntegration);

                json.put("handler", "send_tsr");
                json.put("targetid", userModel.buildingID);
                // tenantPosition indexes the tenant list chosen earlier. An out-of-range index
                // throws into the outer catch, and the payload is then still sent without the
                // fields that follow.
                json.put("tenant_hash", tsrFormModel.listTenant.get(tenantPosition).tenantHash);
                json.put("remote_tenancyid", tsrFormModel.listTenant.get(tenantPosition).tenantID);
                json.put("categoryid", category_id);
                json.put("subcategoryid", subcategory_id);
                json.put("description", etDescription.getText().toString());
                // job_type and istenantrecharge are set only when strFrom is "issue" or "request"
                // (in any case); any other strFrom leaves both out.
                if (strFrom.equalsIgnoreCase("issue")) {
                    json.put("job_type", "issue");
                    json.put("istenantrecharge", "0");
                } else if (strFrom.equalsIgnoreCase("request")) {
                    json.put("job_type", "Request");
                    // A checked rb1 sends "1" (tenant is recharged); a checked rb2, or neither
                    // checked, sends "0".
                    if (rb1.isChecked()) {
                        json.put("istenantrecharge", "1");
                    } else {
                        json.put("istenantrecharge", "0");
                    }
                }
                if (dataByte == null) {
                    json.put("photo", "");
                } else {
                    try {
                        Bitmap imageBitmap = BitmapFactory.decodeByteArray(dataByte, 0, dataByte.length);
                        // Scales the photo so its longer side is 1024 px, then re-encodes it as
                        // JPEG at quality 100 before Base64 encoding. If the bytes cannot be
                        // decoded, BitmapFactory returns null, the resize throws, and the inner
                        // catch leaves photo unset.
                        final Bitmap resizedBitmap = getResizedBitmap(imageBitmap, 1024);
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        final byte[] byteArray = out.toByteArray();
                        // The Runnable is invoked directly, so the Base64 put happens
                        // synchronously on this thread before the request is sent.
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    json.put("photo", Base64.encodeToString(byteArray, Base64.DEFAULT));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestFault(getActivity(), json);
        });
    }

    /**
     * Fits the longer side to scaledSize while keeping the aspect ratio, then rotates landscape
     * results by 90 degrees. A 4000x3000 image has ratio 1.333, scales to 1024x768 and rotates to
     * 768x1024. A 3000x4000 image has ratio 0.75 and becomes 768x1024 with no rotation. A square
     * image becomes 1024x1024.
     */
    private Bitmap getResizedBitmap(Bitmap myBitmap, int scaledSize) {
        final float ratio = (float) myBitmap.getWidth() / (float) myBitmap.getHeight();
        int width = scaledSize;
        int height = scaledSize;
        if (ratio > 1) {
            width = scaledSize;
            height = (int) (scaledSize / ratio);
        } else {
            height = scaledSize;
            width = (int) (scaledSize * ratio);
        }
        myBitmap = Bitmap.createScaledBitmap(myBitmap, width, height, true);
        // Only landscape input (ratio above 1) is rotated, so every result is portrait or square.
        if (ratio > 1) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
        }
        return myBitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tsr_wizard_four, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        initControls();
        // Registered only after the controls exist, because update touches progressBar and
        // btnSubmit.
        addObserver();
        AnalyticsTracker.trackScreen(getActivity(), ScreenName.TSR_WIZARD_4.getKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // java.util.Observable holds strong references to its observers, so without this the
        // singleton would keep calling update on a destroyed fragment.
        deleteObserver();
    }

    /**
     * Called only for a successful reply; the analytics step that follows navigation reads fields
     * this fragment still holds.
     */
    private void startSuccessFragment() {
        FragmentTSRSuccess.newInstance(strFrom).display(requireActivity());
        configureEventTrack();
    }

    /**
     * Builds one parameter bundle shared by the issue and request events, and adds the recharge
     * flag only for requests. The generic submitted event is tracked on every call, whatever
     * strFrom holds.
     */
    private void configureEventTrack() {
        Bundle bundle = new Bundle();
        bundle.putString(EventParameter.CATEGORY_ID.getKey(), category_id);
        bundle.putString(EventParameter.SUB_CATEGORY_ID.getKey(), subcategory_id);
        bundle.putBoolean(EventParameter.IS_PHOTO_INCLUDED.getKey(), dataByte != null);

        if (ValidationUtils.isNotBlank(strFrom) && strFrom.equalsIgnoreCase("issue")) {
            AnalyticsTracker.logEvent(getActivity(), EventName.TSR_ISSUE_SUBMITTED.getKey(), bundle);
        } else if (ValidationUtils.isNotBlank(strFrom) && strFrom.equalsIgnoreCase("request")) {
            bundle.putBoolean(EventParameter.IS_TENANT_RECHARGE.getKey(), rb1.isChecked());
            AnalyticsTracker.logEvent(getActivity(), EventName.TSR_REQUEST_SUBMITTED.getKey(), bundle);
        }
        AnalyticsTracker.trackEvent(getContext(), EventName.TSR_SERVICE_REQUEST_SUBMITTED.getKey(), EventCategory.TSR.getKey(), null);
    }

    @Override
    public void onClick(View v) {
        // No hides the description box, but any text already typed stays in it and is still sent
        // on submit.
        if (v.getId() == R.id.btnYes) {
            btnSubmit.setVisibility(View.VISIBLE);
            etDescription.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btnNo) {
            btnSubmit.setVisibility(View.VISIBLE);
            etDescription.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btnSubmit) {
            makeCAllToAPI();
        }
    }

    /**
     * The instanceof check ignores notifications from any other Observable; progress is hidden for
     * both outcomes.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof CreateUserObservable) {
            progressBar.setVisibility(View.GONE);

            // Null data is shown as the generic error, and submit is re-enabled so the user can
            // retry.
            if (data == null) {
                btnSubmit.setEnabled(true);
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }

            final ResponseModel responseModel = (ResponseModel) data;
            // Only the exact lowercase status "success" counts as success; any other status shows
            // the server's message and allows resubmitting.
            if (responseModel.status.equals("success")) {
                startSuccessFragment();
            } else {
                btnSubmit.setEnabled(true);
                showError(responseModel.message);
            }
        }
    }
}
