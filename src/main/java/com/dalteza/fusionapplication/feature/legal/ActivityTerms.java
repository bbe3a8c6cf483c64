/*
 * Shows one policy document in a WebView and lets the user accept or decline it. The policy and a
 * Mode arrive through the Intent built by createIntent. The mode decides whether the accept and
 * decline buttons are shown and whether back or a decline may leave the screen. A choice is sent
 * through PolicyManager.acceptPolicy. Only after it succeeds is a result set and the screen
 * closed.
 */
package com.dalteza.fusionapplication.feature.legal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import policy.PolicyManager;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

public class ActivityTerms extends CbreActivity implements View.OnClickListener {

    /**
     * READ only displays the policy; WRITE allows accept or decline; FORCE_WRITE also blocks back
     * and the decline of a mandatory policy.
     */
    public enum Mode {READ, WRITE, FORCE_WRITE}

    private ThemeModel themeModel;
    private PolicyManager policyProvider;
    private String title;
    private Policy policy;
    private Mode mode;
    private ViewGroup progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Must run before initializeView, which reads title, policy and mode from the fields set
        // here.
        getDatFromIntent();
        initializeView();
    }

    private void getDatFromIntent() {
        themeModel = cbreConfig.getThemeModel();
        policyProvider = PolicyManager.getInstance();

        Intent intent = getIntent();
        // The Intent must carry a Policy under this key; without one, reading policy.title below
        // fails with a NullPointerException.
        policy = (Policy) intent.getSerializableExtra("LEGAL_SOURCE_KEY");
        mode = (Mode) intent.getSerializableExtra("Modifiable_Key");
        title = policy.title;
    }

    private void initializeView() {
        CbreToolbar toolbar = findViewById(R.id.cbre_toolbar_view);
        toolbar.setTitle(title);
        toolbar.setOnBackClickListener(this::onBackPressed);

        TextView acceptBtn = (CustomTextView) findViewById(R.id.tvAccept);
        AppUiUtils.setGradientColor(acceptBtn, getColor(R.color.btn_agree));
        acceptBtn.setOnClickListener(this);

        TextView declineBtn = (CustomTextView) findViewById(R.id.tvDecline);
        AppUiUtils.setGradientColor(declineBtn, getColor(R.color.btn_decline));
        declineBtn.setOnClickListener(this);

        progressBar = findViewById(R.id.progress_bar);

        loadPolicyWebView();

        LinearLayout bottomLayout = findViewById(R.id.llBottomView);

        // In READ mode the accept and decline bar is hidden, so onClick cannot be reached.
        if(mode == Mode.READ){
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The result code is RESULT_OK whether the policy was accepted or declined; the caller has to
     * read the boolean "result" extra to tell them apart.
     */
    private void setActivityResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
    }

    private void loadPolicyWebView() {

        WebView webView = findViewById(R.id.term_webview);
        setupWebView(webView);
        webView.loadUrl(policy.link);

    }

    private void setupWebView(@NonNull WebView webview){

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                showShortToast(title + " load failed.");
            }

            // Every link clicked inside the page loads in this same WebView instead of opening
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    private void showConfirmationDialog() {
        AppUiUtils.showTextDialog(ActivityTerms.this, null,
                getString(R.string.policy_force_upgrade_alert),
                getString(R.string.ok), null, true, null);
    }

    @Override
    public void onBackPressed() {
        // Under FORCE_WRITE the user cannot leave with back and gets the force-upgrade alert
        // instead.
        if (mode != Mode.FORCE_WRITE) {
            finish();
        } else {
            showConfirmationDialog();
        }
    }

    public static Intent createIntent(Context context, Policy policy, Mode mode) {
        return new Intent(context, ActivityTerms.class)
                .putExtra("LEGAL_SOURCE_KEY", policy)
                .putExtra("Modifiable_Key", mode);
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the accept button counts as a decline.
        boolean accepted = view.getId() == R.id.tvAccept;

        // A forced, mandatory policy cannot be declined: the alert is shown and nothing is sent.
        if (mode == Mode.FORCE_WRITE && !accepted && policy.isMandatory) {
            showConfirmationDialog();
            return;
        }

        // The choice is stored on the policy object before the request, so it stays set even when
        // the request fails.
        policy.setAccepted(accepted);
        progressBar.setVisibility(View.VISIBLE);
        policyProvider.acceptPolicy(policy, new ResponseCallback<String>() {

            @Override public void onSuccess(String unused) {
                // The result is set before finish so the caller's onActivityResult receives the
                // "result" extra.
                finishWithResult(ActivityTerms.this, accepted);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                finish();
            }

            // On failure the screen stays open, so the user can try again.
            @Override public void onError(ErrorResponse error) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                showShortToast(error.message);
            }
        });
    }

    static void finishWithResult(ActivityTerms termsActivity, boolean accepted) {
        termsActivity.setActivityResult(accepted);
    }
}
