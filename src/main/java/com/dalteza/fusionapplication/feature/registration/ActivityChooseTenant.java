/*
 * Lets the user pick their company, or an apartment for two client configurations, from the
 * building's tenant list and then moves registration forward. onCreate loads the building and
 * theme data from configuration, chooses the label and error texts, then themes the screen and
 * fills an autocomplete field with tenant names, prefilling it in some single-choice cases. While
 * the activity is resumed, taps on Continue are throttled and passed to validateTenantName. That
 * method looks up the typed name without regard to case, stores the tenant's PIN flag, and opens
 * either the tenancy PIN screen or the personal details screen with the matching tenant index.
 */
package com.dalteza.fusionapplication.feature.registration;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import config.ClientConfig;

import app.text.ViewUtils;

import com.dalteza.fusionapplication.common.base.TransparentStatusBarActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.registration.tenancy.TenancyPinActivity;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityChooseTenant extends TransparentStatusBarActivity {

    private AutoCompleteTextView et_tenant;
    private CustomTextView btn_continue;
    /**
     * Click subscription, created in onResume and disposed and set to null in onPause.
     */
    private Disposable disposable;

    /**
     * Index into buildingDataModel.tenantList of the chosen tenant, or -1 after a failed lookup;
     * it is passed on to the next screen.
     */
    private int tenantPosition;
    /**
     * Suggestion entries. A tenant whose display name and company name differ adds both, so
     * positions here don't match tenantList indexes.
     */
    private List<String> listCompanyName;
    /**
     * Set by initDisplayStrings for the current client; initControls and validateTenantName read
     * them.
     */
    private String companyNameLabel, toastTenantNotFoundMessage, toastTenantEmptyMessage;

    private ThemeModel themeModel;
    private BuildingDataModel buildingDataModel;
    private TextView tvCompanyName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tenant);

        // Order matters: initControls reads buildingDataModel, themeModel and companyNameLabel, so
        // both loaders must run before it.
        getIntentData();
        initDisplayStrings();
        initControls();

        //Call analytics to record screen name
        AnalyticsTracker.trackScreenView(this, ScreenName.REGISTER_COMPANY.getKey());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops click delivery while the activity is in the background; nulling the field makes a
        // repeated pause skip this block.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // throttleFirst lets the first tap through and drops taps for the next 3 seconds: taps at
        // 0 s, 1 s and 3.5 s give validations at 0 s and 3.5 s. The text is trimmed first, so an
        // entry of only spaces counts as empty.
        disposable = RxView.clicks(btn_continue).throttleFirst(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> validateTenantName(et_tenant.getText().toString().trim()));
    }

    /**
     * Returns an intent for this activity
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ActivityChooseTenant.class);
    }

    //Reads the building and theme data from the app configuration
    private void getIntentData() {
        // cbreConfig is inherited; both models must be non-null, because initControls dereferences
        // them without checks.
        buildingDataModel = cbreConfig.getBuildingDataModel();
        themeModel = cbreConfig.getThemeModel();
    }

    private void initControls() {
        CoordinatorLayout mainLayout = findViewById(R.id.mainLayout);
        // Color.parseColor throws IllegalArgumentException if mobileDark is not a parseable color
        // string.
        mainLayout.setBackgroundColor(Color.parseColor(themeModel.mobileDark));
        tvCompanyName = findViewById(R.id.dummy_state);
        tvCompanyName.setText(companyNameLabel);
        AppUiUtils.applyGradientBackground(mainLayout, themeModel);
        RelativeLayout rlTenant = findViewById(R.id.rlTenant);
        AppUiUtils.setGradientColor(rlTenant, themeModel.getLightColor());
        btn_continue = findViewById(R.id.btn_continue);
        // The button's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) btn_continue.getBackground();
        gradientDrawable.setColor(themeModel.getLightColor());

        et_tenant = findViewById(R.id.et_tenant);
        // Sets how many characters must be typed before suggestions show; with clientHintChars 2,
        // typing "Ac" opens the list.
        et_tenant.setThreshold(buildingDataModel.clientHintChars);

        CustomTextView tvVistor = findViewById(R.id.guest_visitor);
        CustomTextView tvVisitorAccess = findViewById(R.id.guest_access);
        boolean isVisitorTenantPresent = true;
        // The visitor links are hidden only when the visitor tenant id and name are both blank; if
        // either is present they stay visible.
        if (!ValidationUtils.isNotBlank(buildingDataModel.visitorTenantId) && !ValidationUtils.isNotBlank(buildingDataModel.visitorTenantName)) {
            isVisitorTenantPresent = false;
            tvVisitorAccess.setVisibility(View.GONE);
            tvVistor.setVisibility(View.GONE);
        } else {
            // Tapping visitor access fills in the visitor name and validates at once, without
            // going through the Continue throttle.
            tvVisitorAccess.setOnClickListener(v -> {
                et_tenant.setText(buildingDataModel.visitorTenantName);
                validateTenantName(buildingDataModel.visitorTenantName);
            });
        }

        listCompanyName = new ArrayList<>();
        // A single tenant is prefilled and tenantPosition is set to 0, so it is already set before
        // any validation.
        if (buildingDataModel.tenantList.size() == 1) {
            CompanyModel itemCompanyModel = buildingDataModel.tenantList.get(0);
            listCompanyName.add(itemCompanyModel.getDisplayName());
            et_tenant.setText(itemCompanyModel.getDisplayName());
            tenantPosition = 0;
        } else {
            for (CompanyModel itemCompanyModel : buildingDataModel.tenantList) {
                // Both names are listed when both are non-blank and differ ignoring case: "Acme"
                // and "Acme Pty Ltd" give two entries, while "ACME" and "acme" give one, from
                // getDisplayName.
                if (ValidationUtils.isNotBlank(itemCompanyModel.companyDisplayName) && ValidationUtils.isNotBlank(itemCompanyModel.companyName) && !itemCompanyModel.companyDisplayName.equalsIgnoreCase(itemCompanyModel.companyName)) {
                    listCompanyName.add(itemCompanyModel.companyDisplayName);
                    listCompanyName.add(itemCompanyModel.companyName);
                } else {
                    if (ValidationUtils.isNotBlank(itemCompanyModel.getDisplayName()))
                        listCompanyName.add(itemCompanyModel.getDisplayName());
                }
            }
            // Two entries with a visitor tenant are treated as one real choice plus the visitor.
            // For ["Visitor", "Acme"] with visitor name "Visitor", the field is prefilled with
            // "Acme".
            if (listCompanyName.size() == 2 && isVisitorTenantPresent) {
                for (String tenantName : listCompanyName) {
                    if (!tenantName.equalsIgnoreCase(buildingDataModel.visitorTenantName)) {
                        et_tenant.setText(tenantName);
                        break;
                    }
                }
            }
        }
        // Hides the keyboard once a suggestion is picked from the dropdown.
        et_tenant.setOnItemClickListener((parent, view, position, id) -> ViewUtils.hideKeyboard(et_tenant));

        et_tenant.setDropDownBackgroundDrawable(new ColorDrawable(themeModel.getLightColor()));
        // Moves the dropdown up by 50 pixels from its default position under the field.
        et_tenant.setDropDownVerticalOffset(-50);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_initial, listCompanyName);

        et_tenant.setAdapter(adapter);
        // Each tap on the field attaches the same adapter again.
        et_tenant.setOnClickListener(v -> et_tenant.setAdapter(adapter));
    }

    private void initDisplayStrings() {
        // These two clients register by apartment, so they get apartment wording in place of
        // company wording.
        if (ClientConfig.client == AppConsts.CLIENT.MELBOURNE_QUARTER || ClientConfig.client == AppConsts.CLIENT.THE_CAMELLIAS) {
            companyNameLabel = getString(R.string.enter_apartment_number);
            toastTenantEmptyMessage = getString(R.string.toast_apartment);
            toastTenantNotFoundMessage = getString(R.string.toast_match_apartment);
        } else {
            companyNameLabel = getString(R.string.your_company_name);
            toastTenantEmptyMessage = getString(R.string.toast_company);
            toastTenantNotFoundMessage = getString(R.string.toast_match_company);
        }
    }


    //Taking to next screen
    private void startPersonalDetailActivity() {
        Intent intent = ActivityPersonalDetails.getIntent(this, tenantPosition);
        startActivity(intent);
    }

    /**
     * The PIN screen receives the company id and index; without a PIN the user goes straight to
     * personal details with the index alone.
     */
    private void proceedToNextStep(boolean isTenantPinEnabled, String companyID) {
        if (isTenantPinEnabled) {
            Intent intent = TenancyPinActivity.getIntent(ActivityChooseTenant.this, companyID, tenantPosition);
            startActivity(intent);
        } else {
            startPersonalDetailActivity();
        }
    }

    /**
     * Validates the entered tenant company name.
     * If the company is entered empty the error message will be shown
     * Compare the entered company with the tenant list
     * If not match then error message will be shown else proceed to the next step
     * <p>
     * For some clients this is an apartment number.
     */
    private void validateTenantName(String companyName) {

        // Stays empty unless a tenant matches; it is only used once a match has been found.
        String companyID = "";
        if (companyName == null || companyName.equals(""))
            showError(toastTenantEmptyMessage);
        else {
            // Reset before searching so that an index from an earlier lookup can't pass as a
            // match.
            tenantPosition = -1;
            boolean isTenantPinEnabled = false;
            for (int i = 0; i < buildingDataModel.tenantList.size(); i++) {
                CompanyModel itemCompanyModel = buildingDataModel.tenantList.get(i);
                // The first match wins, comparing both names without regard to case: input "acme
                // pty ltd" matches companyName "Acme Pty Ltd" at that tenant's index.
                if (companyName.equalsIgnoreCase(itemCompanyModel.companyName) || companyName.equalsIgnoreCase(itemCompanyModel.companyDisplayName)) {
                    tenantPosition = i;
                    isTenantPinEnabled = itemCompanyModel.tenancyPinEnabled;
                    // The tenant's PIN flag is saved to shared preferences only when a tenant
                    // matches.
                    sharedPrefWrapper.setTenancyPin(isTenantPinEnabled);
                    companyID = itemCompanyModel.companyID;
                    break;
                }
            }

            // -1 means no tenant matched, so the not-found message is shown and the user stays on
            // this screen.
            if (tenantPosition < 0)
                showError(toastTenantNotFoundMessage);
            else
                proceedToNextStep(isTenantPinEnabled, companyID);
        }
    }
}
