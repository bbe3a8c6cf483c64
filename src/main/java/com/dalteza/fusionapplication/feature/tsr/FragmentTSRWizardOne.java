package com.dalteza.fusionapplication.feature.tsr;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import observable.FormObservable;

import dialog.DialogActionListener;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First wizard step. It fetches the form variables, then lets the user start an issue, start a
 * request, or open the email-only link.
 */
public class FragmentTSRWizardOne extends CbreFragment implements View.OnClickListener, Observer {

    private String integration;
    /**
     * This stays null until FormObservable delivers a response. The buttons treat null as "still
     * loading".
     */
    private TSRFormModel tsrFormModel;
    private ProgressBar progressBar;
    private ThemeModel themeModel;
    /**
     * This stays null until a response carries a non-blank tsrEmailOnlyUrl. Only then is its
     * button made visible.
     */
    private String emailOnlyTsrUrl;
    private TextView btnEmailOnlyTsr;

    private void addObserver() {
        FormObservable.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        FormObservable.getInstance().deleteObserver(this);
    }

    private void getDataFromIntent() {
        themeModel = cbreConfig.getThemeModel();
        integration = sharedPrefWrapper.getIntegration();
    }

    private void initControlls() {
        final View view = requireView();
        CustomTextView btnProblem = view.findViewById(R.id.btnProblem);
        AppUiUtils.setGradientColor(btnProblem, Color.parseColor(themeModel.mobilePositive));
        btnProblem.setOnClickListener(this);

        CustomTextView btnRequest = view.findViewById(R.id.btnRequest);
        AppUiUtils.setGradientColor(btnRequest, Color.parseColor(themeModel.mobilePositive));

        btnRequest.setOnClickListener(this);

        btnEmailOnlyTsr = view.findViewById(R.id.btnRequestEmailOnly);
        AppUiUtils.setGradientColor(btnEmailOnlyTsr, Color.parseColor(themeModel.mobilePositive));
        btnEmailOnlyTsr.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);
    }

    public static FragmentTSRWizardOne newInstance() {
        return new FragmentTSRWizardOne();
    }

    private void startNewRequestFragment(String strFromType, TSRFormModel tsrFormModel) {
        FragmentTSRWizardTwo.newInstance(tsrFormModel, strFromType).display(requireActivity());
    }

    private void makeCallToFormAPI() {
        AppUiUtils.runIfNetworkAvailable(getBaseActivity(), () -> {
            progressBar.setVisibility(View.VISIBLE);
            final UserModel userModel = cbreConfig.getUserModel();
            final JSONObject json = new JSONObject();
            try {
                json.put("action", "integration");
                String strIntegration = "Angus";
                // Any integration value other than "Angus" is sent as "Response".
                if (integration.equals(strIntegration)) {
                    strIntegration = integration;
                } else {
                    strIntegration = "Response";
                }
                json.put("integration", strIntegration);

                json.put("targetid", userModel.buildingID);
                json.put("handler", "get_form_variables");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestForm(getBaseActivity(), json);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tsr_wizard_one, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        initControlls();
        // The observer is registered before the request is made, so a response always has a
        // listener.
        addObserver();
        makeCallToFormAPI();
        AnalyticsTracker.trackScreen(getBaseActivity(), ScreenName.TSR_WIZARD_1.getKey());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnProblem) {
            // Step two opens only when the form has loaded and listIssue is non-empty. Otherwise a
            // message is shown instead.
            if (tsrFormModel != null) {
                if (tsrFormModel.listIssue != null && tsrFormModel.listIssue.size() > 0) {
                    startNewRequestFragment("issue", tsrFormModel);
                } else {
                    showError(getStringFromResourceWrapper(R.string.toast_no_service));
                }
            } else {
                showError(getStringFromResourceWrapper(R.string.toast_wait_for_data));
            }
        } else if (v.getId() == R.id.btnRequest) {
            // The same rule applies to requests, using listRequest.
            if (tsrFormModel != null) {
                if (tsrFormModel.listRequest != null && tsrFormModel.listRequest.size() > 0) {
                    startNewRequestFragment("request", tsrFormModel);
                } else {
                    showError(getStringFromResourceWrapper(R.string.toast_no_service));
                }
            } else {
                showError(getStringFromResourceWrapper(R.string.toast_wait_for_data));
            }
        } else if (v.getId() == R.id.btnRequestEmailOnly) {
            // email only TSR
            if (getBaseActivity() == null) {
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emailOnlyTsrUrl));
            // The link is launched only if some activity resolves the URL. startActivity would
            // otherwise throw ActivityNotFoundException.
            if (intent.resolveActivityInfo(getBaseActivity().getPackageManager(), 0) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteObserver();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FormObservable) {
            // Every notification hides the progress bar, including failures.
            progressBar.setVisibility(View.GONE);

            if (data == null) {
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }

            // This is assigned even for an error status. The buttons then check the lists instead
            // of showing the wait message.
            tsrFormModel = (TSRFormModel) data;

            // An error status shows its message, but the email-only handling below still runs.
            if (tsrFormModel.status.equalsIgnoreCase("error")) {
                showError(tsrFormModel.message);
            } else {
                checkForTenantList(tsrFormModel);
            }

            if (ValidationUtils.isNotBlank(tsrFormModel.tsrEmailOnlyUrl)) {
                // With no label, the raw URL text is shown on the button.
                if (ValidationUtils.isNotBlank(tsrFormModel.tsrEmailOnlyLabel)) {
                    btnEmailOnlyTsr.setText(tsrFormModel.tsrEmailOnlyLabel);
                } else {
                    btnEmailOnlyTsr.setText(tsrFormModel.tsrEmailOnlyUrl);
                }
                // The stored link goes through toHttpUrl, while the button shows the unconverted
                // text.
                emailOnlyTsrUrl = AppUiUtils.toHttpUrl(tsrFormModel.tsrEmailOnlyUrl);
                btnEmailOnlyTsr.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no tenants, a dialog offers only OK, which pops this screen off the back stack. The
     * later steps read listTenant at tenantPosition, so a tenant is required.
     */
    private void checkForTenantList(final TSRFormModel tsrFormModel) {
        if (!ValidationUtils.hasItems(tsrFormModel.listTenant)) {
            AppUiUtils.showTextDialog(getBaseActivity(), getStringFromResourceWrapper(R.string.tenant_request),
                    getStringFromResourceWrapper(R.string.tsr_no_tenant_message), getStringFromResourceWrapper(R.string.ok), "", false, new DialogActionListener() {
                        @Override
                        public void onNegativeClick(final DialogInterface dialog, final int which) {
                        }

                        @Override
                        public void onPositiveClick(final DialogInterface dialog, final int which) {
                            FragmentTSRWizardOne.this.getParentFragmentManager().popBackStack();
                        }
                    });
        }
    }

}
