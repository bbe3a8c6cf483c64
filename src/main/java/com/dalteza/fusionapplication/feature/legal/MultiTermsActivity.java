/*
 * Lists vendor policies with a checkbox each, plus a select-all checkbox. Ticking a row changes
 * the shared VendorPolicy object, because the adapter keeps references to the same objects. In
 * READ mode the choices are saved locally when back is pressed. In WRITE mode an accept button
 * sends all policies to the server and then closes the screen. The select-all box and the rows
 * keep each other in sync through the checkboxUserInteraction flag.
 */
package com.dalteza.fusionapplication.feature.legal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import policy.PolicyManager;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.PolicyCheckboxLayout;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.policy.Policies;
import com.dalteza.fusionapplication.data.policy.VendorPolicy;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

public class MultiTermsActivity extends CbreActivity {

    /**
     * READ saves the choices locally on back; WRITE shows the accept bar and submits to the
     * server.
     */
    public enum Mode {READ, WRITE}

    private VendorAdapter adapter;
    private PolicyCheckboxLayout selectAll;
    private Policies policies;
    private Mode mode;
    private ViewGroup progressBar;

    // False while the select-all checkbox is updated programmatically
    private boolean checkboxUserInteraction = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_terms);

        ThemeModel theme = cbreConfig.getThemeModel();

        RelativeLayout layout = findViewById(R.id.root_layout);
        layout.setBackgroundColor(Color.parseColor(theme.mobileDark));
        AppUiUtils.applyGradientBackground(layout, theme);

        CbreToolbar toolbar = findViewById(R.id.cbre_toolbar_view);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTitle(cbreConfig.getAppConfig().globalVendorsTitle);
        Drawable drawable =
                getDrawable(R.drawable.right_arrow);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Reads mode from the Intent, which onBackPressed depends on later. In READ mode
        // progressBar stays null.
        setupBottomLayout();
        policies = PolicyManager.getInstance().getPolicies();
        RecyclerView list = findViewById(R.id.vendors_list);
        // The adapter copies vendorPolicies at construction, so policies must be loaded on the
        // line above first.
        list.setAdapter(adapter = new VendorAdapter());

        selectAll = findViewById(R.id.select_all_checkbox);
        selectAll.setChecked(policies.isAllVendorPoliciesAccepted());
        selectAll.setPolicyText(getString(R.string.select_all));
        selectAll.setOnPolicyClickListener(new PolicyCheckboxLayout.OnPolicyClickListener() {
            @Override
            public void onPolicyCheckChanged(boolean isSelected) {
                // When updateSelectAllCheckbox set the box itself, the flag is false, so this
                // change does not overwrite each vendor's own choice.
                if (checkboxUserInteraction) {
                    policies.setAllPoliciesAccepted(isSelected);
                    adapter.notifyDataSetChanged();
                }

                // The flag is reset after each change, so the next click by the user counts again.
                checkboxUserInteraction = true;
            }

            @Override
            public void onPolicyClicked() {
            }
        });

        AnalyticsTracker.trackScreen(this, ScreenName.T_C_VENDOR_LIST.getKey());
    }

    private void setupBottomLayout() {
        Intent intent = getIntent();

        mode = (Mode) intent.getSerializableExtra("Modifiable_Key");

        if (mode == Mode.WRITE) {
            LinearLayout bottomLayout = findViewById(R.id.llBottomView);
            progressBar = findViewById(R.id.progress_bar);
            bottomLayout.setVisibility(View.VISIBLE);

            TextView acceptBtn = (CustomTextView) findViewById(R.id.tvAccept);
            AppUiUtils.setGradientColor(acceptBtn, getResources().getColor(R.color.btn_agree));
            acceptBtn.setOnClickListener(view -> {
                progressBar.setVisibility(View.VISIBLE);
                // The callback reads policies when the button is clicked, so it sends the choices
                // as they are at that moment.
                PolicyManager.getInstance().acceptAllPolicies(policies, new ResponseCallback<String>() {

                    @Override public void onSuccess(String unused) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // In WRITE mode onBackPressed only finishes, with no local save and no
                        // result.
                        onBackPressed();
                    }

                    @Override public void onError(ErrorResponse error) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        showShortToast(error.message);
                    }
                });
            });
        }
    }

    public static Intent createIntent(Context context, Mode mode) {
        return new Intent(context, MultiTermsActivity.class)
                .putExtra("Modifiable_Key", mode);
    }

    @Override
    public void onBackPressed() {
        // Only READ mode saves the current choices and reports RESULT_OK to the caller.
        if (mode == Mode.READ) {
            PolicyManager.getInstance().savePolicies(policies);
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    /**
     * The box is touched only when its state differs from the policies. Example: unticking one
     * vendor while all were accepted turns isSelected false, and the box is cleared with the flag
     * lowered.
     */
    private void updateSelectAllCheckbox() {
        boolean isSelected = policies.isAllVendorPoliciesAccepted();

        if (selectAll != null && selectAll.isPolicyChecked() != isSelected) {
            checkboxUserInteraction = false;
            selectAll.setChecked(isSelected);
        }
    }

    static void refreshSelectAll(MultiTermsActivity activity) {
        activity.updateSelectAllCheckbox();
    }

    /**
     * Uses a raw list of vendor policies, cast to VendorPolicy when an item is bound.
     */
    private class VendorAdapter extends RecyclerView.Adapter {
        private List items = new ArrayList();

        private VendorAdapter() {
            // addAll copies references, so setAccepted on an item changes the VendorPolicy inside
            // policies as well.
            items.addAll(policies.vendorPolicies);
        }

        public void bindItem(@NonNull VendorViewHolder holder, int position) {
            VendorViewHolder.bindHolder(holder, (VendorPolicy) items.get(position), position);
        }

        @Override
        public VendorAdapter.VendorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_checkbox_item, parent, false);

            return new VendorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((VendorViewHolder) holder, position);
        }

        class VendorViewHolder extends RecyclerView.ViewHolder {
            private PolicyCheckboxLayout checkbox;

            private VendorViewHolder(View view) {
                super(view);
                checkbox = view.findViewById(R.id.policy_layout);
            }

            /**
             * A new listener replaces the old one on each bind, so a recycled view never acts on
             * the policy it showed before.
             */
            private void bindPolicy(VendorPolicy policy, int position) {
                checkbox.setPolicyText(policy.title);
                checkbox.setChecked(policy.isAccepted());
                checkbox.setOnPolicyClickListener(new PolicyCheckboxLayout.OnPolicyClickListener() {
                    @Override
                    public void onPolicyCheckChanged(boolean isSelected) {
                        ((VendorPolicy)items.get(position)).setAccepted(isSelected);
                        refreshSelectAll(MultiTermsActivity.this);
                    }

                    @Override
                    public void onPolicyClicked() {
                        // Tapping a policy's text opens it read-only in ActivityTerms without
                        // changing its checkbox.
                        startActivity(ActivityTerms.createIntent(MultiTermsActivity.this, policy, ActivityTerms.Mode.READ));
                    }
                });
            }

            static void bindHolder(VendorViewHolder holder, VendorPolicy policy, int position) {
                holder.bindPolicy(policy, position);
            }
        }
    }
}
