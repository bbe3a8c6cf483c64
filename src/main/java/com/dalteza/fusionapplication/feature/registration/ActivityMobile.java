/*
 * Collects a mobile number and policy acceptances during registration, then runs a chain of
 * requests that ends by opening the main screen. Policy checkboxes are built from the stored
 * policies and building data, and toggling one saves the policies and re-evaluates the continue
 * button. A continue tap validates the number, accepts the policies and sends the create-user
 * request. Responses arrive through update: create-user success requests building data, building
 * data requests the theme, the theme requests auth, and a successful auth stores the user and
 * opens MainActivity. Observers live from onResume to onStop, and the click subscription from
 * onResume to onPause.
 */
package com.dalteza.fusionapplication.feature.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.network.ErrorResponse;
import app.spinner.ThemedSpinnerAdapter;

import policy.PolicyManager;

import com.jakewharton.rxbinding2.view.RxView;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.TransparentStatusBarActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.PolicyCheckboxLayout;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.data.policy.Policies;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils;
import com.dalteza.fusionapplication.feature.legal.ActivityTerms;
import com.dalteza.fusionapplication.feature.legal.MultiTermsActivity;
import com.dalteza.fusionapplication.feature.proxy.ProxyManager;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import io.reactivex.disposables.Disposable;

import observers.AuthObservable;
import notifiers.BuildingDataNotifier;
import notifiers.MobileBuildingDataNotifier;
import observable.CreateUserObservable;
import notifiers.ThemeDataNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile Activity
 */
public class ActivityMobile extends TransparentStatusBarActivity implements Observer {

    /**
     * mobileNumber is read from the text field in validateData, and deviceID is set when the
     * create-user request is built; both are written into the stored user once auth succeeds.
     */
    private String mobileNumber, deviceID;
    private BuildingDataModel buildingDataModel;
    private AuthModel authModel;
    private EditText etMobile;
    private CustomTextView policyReminderText;
    private ThemeModel themeModel;
    private PolicyCheckboxLayout vendorsPolicy;
    private PolicyCheckboxLayout generalVendorPolicy;
    private PolicyCheckboxLayout privacyPolicy;
    private PolicyCheckboxLayout termPolicy;
    private CustomTextView btn_continue;
    private ProgressBar progressBar_profile;
    private Spinner spinnerCountryCode;
    private String firstName, lastName, email;
    /**
     * Index into buildingDataModel.tenantList; a negative value leaves out the tenant id in the
     * request and the domain list in the stored user.
     */
    private int tenantPosition;
    private Policies policies;
    private PolicyManager policyProvider;
    /**
     * Continue-button click subscription, created in onResume and disposed in onPause so taps are
     * not handled while the screen is paused.
     */
    private Disposable disposable;

    // we need to disable the checkbox click event when we are programmatically select check on policy reacceptance required scenario
    private boolean checkboxUserInteraction = true;

    //This will return an intent to launch register activity
    public static Intent getIntent(Context context, int tenantPosition,
                                   String firstName, String lastName, String email) {
        // The extra keys here must match the ones read back in getDataFromIntent.
        Intent intent = new Intent(context, ActivityMobile.class);
        intent.putExtra("tenantPosition", tenantPosition);
        intent.putExtra("first_name", firstName);
        intent.putExtra("last_name", lastName);
        intent.putExtra("email", email);
        return intent;
    }

    //This will add all the observers
    private void addObserver() {
        // Each notifier calls update on this activity, which branches on the notifier's type to
        // continue the request chain.
        MobileBuildingDataNotifier.getInstance().addObserver(this);
        CreateUserObservable.getInstance().addObserver(this);
        ThemeDataNotifier.getInstance().addObserver(this);
        AuthObservable.getInstance().addObserver(this);
    }

    //This will call listing api
    private void callListingAPI() {
        // The request goes out only when the network helper runs this block; the "fromMobile" tag
        // is passed along to the vendor-list request.
        AppUiUtils.runIfNetworkAvailable(this, () -> {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("buildingid", buildingDataModel.buildingID);
                jObject.put("action", "getBuildingData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestVendorList(this, jObject, "fromMobile");
        });
    }

    //This will check the EventName with login  and trigger the event to track
    private void configureEventTrack(String eventName) {
        Bundle eventData = new Bundle();
        String eventype = "login";
        // Any name other than "login" (case-insensitive) is treated as a policy id. For example, a
        // policy id "privacy_v2" is sent as the T_C event with ITEM_ID set to "privacy_v2", while
        // "login" is sent as a "login" event with an empty bundle.
        if (!eventName.equalsIgnoreCase(eventype)) {
            eventype = EventName.T_C.getKey();
            eventData.putString(EventParameter.ITEM_ID.getKey(), eventName);
        }
        AnalyticsTracker.trackEvent(this, eventype, eventData);
    }

    //This will get data from intent
    private void getDataFromIntent() {
        // Building data, theme and policies come from stored config, not from the intent. They
        // must be loaded before initializeControls reads themeModel and buildingDataModel.
        buildingDataModel = cbreConfig.getBuildingData();
        themeModel = cbreConfig.getTheme();
        policyProvider = PolicyManager.getInstance();
        policies = policyProvider.getPolicies();
        // A missing extra yields 0, the first tenant, not the negative value that skips tenant
        // data.
        tenantPosition = getIntent().getIntExtra("tenantPosition", 0);
        firstName = getIntent().getStringExtra("first_name");
        lastName = getIntent().getStringExtra("last_name");
        email = getIntent().getStringExtra("email");
    }

    //This will enable button continue when the visible mandatory policies are checked
    private void handleButtonContinue() {
        // Starts true and can only turn false. Once it is false, the later blocks are skipped,
        // along with their screen-tracking calls.
        boolean isAllPoliciesChecked = true;
        if (termPolicy.getVisibility() == View.VISIBLE && policies.termsPolicy != null) {
            // A visible policy blocks continue only when it is mandatory and unchecked. Example:
            // terms checked and privacy optional and unchecked leaves the result true; terms
            // mandatory and unchecked makes it false at this step.
            isAllPoliciesChecked = ((termPolicy.isPolicyChecked() || !policies.termsPolicy.isMandatory) && isAllPoliciesChecked);
            AnalyticsTracker.trackScreen(this, ScreenName.T_C_GENERAL.getKey());
        }
        if (isAllPoliciesChecked && privacyPolicy.getVisibility() == View.VISIBLE) {
            if (policies.privacyPolicy != null) {
                isAllPoliciesChecked = ((privacyPolicy.isPolicyChecked() || !policies.privacyPolicy.isMandatory) && isAllPoliciesChecked);
                AnalyticsTracker.trackScreen(this, ScreenName.T_C_PRIVACY.getKey());
            }
        }
        if (isAllPoliciesChecked && generalVendorPolicy.getVisibility() == View.VISIBLE) {
            if (policies.generalVendorPolicy != null) {
                isAllPoliciesChecked = ((generalVendorPolicy.isPolicyChecked() || !policies.generalVendorPolicy.isMandatory) && isAllPoliciesChecked);
                AnalyticsTracker.trackScreen(this, ScreenName.T_C_VENDOR.getKey());
            }
        }
        // The vendors checkbox takes no part in this result, so unaccepted individual vendor
        // policies do not disable continue.
        btn_continue.setEnabled(isAllPoliciesChecked);
    }

    //This will init policylayout
    private void initPolicyLayout() {
        etMobile = findViewById(R.id.etMobile);
        // Policies are re-read from the provider so the checkboxes reflect the latest saved
        // acceptance state.
        policies = policyProvider.getPolicies();

        policyReminderText = findViewById(R.id.policy_reminder_text);

        termPolicy = findViewById(R.id.term_policy);

        if (policies.termsPolicy != null) {
            termPolicy.setVisibility(View.VISIBLE);
            // Label rule, shared by the three single policies: "agree to the" plus the policy
            // title by default. Non-blank building-specific text replaces it, and then a required
            // mark is appended when the policy is mandatory.
            String termText = getString(R.string.agree_to_the) + " " + policies.termsPolicy.title;
            if (ValidationUtils.isNotBlank(buildingDataModel.regTermsText)) {
                termText = buildingDataModel.regTermsText;
            }
            termText = AppUiUtils.appendRequiredMark(termText, policies.termsPolicy.isMandatory);
            termPolicy.setPolicyText(termText);
            termPolicy.underlinePolicyText();
        } else {
            termPolicy.setVisibility(View.GONE);
        }

        privacyPolicy = findViewById(R.id.privacy_policy);

        if (policies.privacyPolicy != null) {
            privacyPolicy.setVisibility(View.VISIBLE);
            String privacyText = getString(R.string.agree_to_the) + " " + policies.privacyPolicy.title;
            if (ValidationUtils.isNotBlank(buildingDataModel.regPrivacyText)) {
                privacyText = buildingDataModel.regPrivacyText;
            }
            privacyText = AppUiUtils.appendRequiredMark(privacyText, policies.privacyPolicy.isMandatory);

            privacyPolicy.setPolicyText(privacyText);
            privacyPolicy.underlinePolicyText();
        } else {
            privacyPolicy.setVisibility(View.GONE);
        }

        generalVendorPolicy = findViewById(R.id.general_vendor_policy);

        if (policies.generalVendorPolicy != null) {
            generalVendorPolicy.setVisibility(View.VISIBLE);
            String generalVendorText = getString(R.string.agree_to_the) + " " + policies.generalVendorPolicy.title;
            if (ValidationUtils.isNotBlank(buildingDataModel.regGeneralVendorText)) {
                generalVendorText = buildingDataModel.regGeneralVendorText;
            }
            generalVendorText = AppUiUtils.appendRequiredMark(generalVendorText, policies.generalVendorPolicy.isMandatory);
            generalVendorPolicy.setPolicyText(generalVendorText);
            generalVendorPolicy.underlinePolicyText();
        } else {
            generalVendorPolicy.setVisibility(View.GONE);
        }

        vendorsPolicy = findViewById(R.id.vendors_policy);

        if (policies.hasVendorPolicies()) {
            vendorsPolicy.setVisibility(View.VISIBLE);
            // The vendors row has no required mark. It uses the building's text when that is
            // non-blank, otherwise the generic vendors string.
            String vendorsPolicyText = ValidationUtils.isNotBlank(buildingDataModel.regIndividualVendorsText) ? buildingDataModel.regIndividualVendorsText : getString(R.string.vendors);
            vendorsPolicy.setPolicyText(vendorsPolicyText);
            vendorsPolicy.underlinePolicyText();
        } else {
            vendorsPolicy.setVisibility(View.GONE);
        }

        // Listeners are attached before the initial checked states are set below.
        termPolicy.setOnPolicyClickListener(new PolicyCheckboxLayout.OnPolicyClickListener() {
            @Override
            public void onPolicyCheckChanged(boolean isChecked) {
                // Acceptance is saved as soon as the box changes, so it survives leaving the
                // screen before continue is tapped.
                policies.termsPolicy.setAccepted(isChecked);
                policyProvider.savePolicies(policies);
                handleButtonContinue();
                if (isChecked) {
                    configureEventTrack(policies.termsPolicy.id);
                }
            }

            @Override
            public void onPolicyClicked() {
                launchTermsActivity(policies.termsPolicy);
            }
        });

        privacyPolicy.setOnPolicyClickListener(new PolicyCheckboxLayout.OnPolicyClickListener() {
            @Override
            public void onPolicyCheckChanged(boolean isChecked) {
                policies.privacyPolicy.setAccepted(isChecked);
                policyProvider.savePolicies(policies);
                handleButtonContinue();
                if (isChecked) {
                    configureEventTrack(policies.privacyPolicy.id);
                }
            }

            @Override
            public void onPolicyClicked() {
                launchTermsActivity(policies.privacyPolicy);
            }
        });

        generalVendorPolicy.setOnPolicyClickListener(new PolicyCheckboxLayout.OnPolicyClickListener() {
            @Override
            public void onPolicyCheckChanged(boolean isChecked) {
                policies.generalVendorPolicy.setAccepted(isChecked);
                policyProvider.savePolicies(policies);
                handleButtonContinue();
                if (isChecked) {
                    configureEventTrack(policies.generalVendorPolicy.id);
                }
            }

            @Override
            public void onPolicyClicked() {
                launchTermsActivity(policies.generalVendorPolicy);
            }
        });

        vendorsPolicy.setOnPolicyClickListener(new PolicyCheckboxLayout.OnPolicyClickListener() {

            @Override
            public void onPolicyCheckChanged(boolean isChecked) {
                // When onActivityResult syncs this box in code, the flag is false: all-policies
                // acceptance is not overwritten and nothing is saved. The flag is then reset to
                // true so later real taps are handled.
                if (checkboxUserInteraction) {
                    // Checking or unchecking the single vendors box sets acceptance for the whole
                    // set at once.
                    policies.setAllPoliciesAccepted(isChecked);
                    policyProvider.savePolicies(policies);
                    updateVendorPolicyReminderText();
                    handleButtonContinue();
                }
                checkboxUserInteraction = true;
            }

            @Override
            public void onPolicyClicked() {
                // With individual vendor policies, the multi-policy screen opens for a result
                // (request code 120), which onActivityResult uses to resync the checkbox.
                if (policies.hasVendorPolicies()) {
                    launchMultiTermsActivity();
                } else {
                    launchTermsActivity(policies.generalVendorPolicy);
                }
            }
        });

        // A policy that is absent from the set is shown unchecked; its view is already hidden
        // above.
        termPolicy.setChecked(policies.termsPolicy != null && policies.termsPolicy.isAccepted());
        privacyPolicy.setChecked(policies.privacyPolicy != null && policies.privacyPolicy.isAccepted());
        generalVendorPolicy.setChecked(policies.generalVendorPolicy != null && policies.generalVendorPolicy.isAccepted());
        vendorsPolicy.setChecked(policies.isAllVendorPoliciesAccepted());

        // Runs after the checked states are applied, so the reminder text, button state and
        // asterisk note match the restored acceptance.
        updateVendorPolicyReminderText();
        handleButtonContinue();
        setAsteriskExplanation();
    }

    //This will initialize controls
    private void initializeControls() {
        progressBar_profile = findViewById(R.id.progressBar_profile);
        // MULTIPLY with white leaves the drawable's own colors unchanged rather than turning it
        // white.
        progressBar_profile.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

        CoordinatorLayout mainLayout = findViewById(R.id.mainLayout);
        // A solid dark theme color is set first, then the gradient helper is applied to the same
        // layout.
        mainLayout.setBackgroundColor(Color.parseColor(themeModel.mobileDark));
        AppUiUtils.applyGradientBackground(mainLayout, themeModel);
        btn_continue = findViewById(R.id.btn_continue);
        ((GradientDrawable) btn_continue.getBackground()).setColor(themeModel.getLightColor());

        // Must run after btn_continue is found, because initPolicyLayout ends by enabling or
        // disabling that button.
        initPolicyLayout();

        List<String> listcountryCode = new ArrayList<String>();
        // Stays 0 when no country code matches, so the first entry is selected by default.
        int position = 0;
        if (buildingDataModel.listCountryCode != null && buildingDataModel.listCountryCode.size() > 0) {
            for (int i = 0; i < buildingDataModel.listCountryCode.size(); i++) {
                // Spinner entries are built in list order, e.g. "GB +44". Spinner indexes
                // therefore line up with listCountryCode indexes, which later code uses to read
                // the selected countryCode.
                listcountryCode.add(buildingDataModel.listCountryCode.get(i).countryISO + " " +
                        buildingDataModel.listCountryCode.get(i).countryCode);

                if (buildingDataModel.listCountryCode.get(i).countryCode
                        .equalsIgnoreCase(buildingDataModel.mobilePrefix)) {
                    // A later match overwrites an earlier one. With codes ["+1", "+44"] and
                    // mobilePrefix "+44", position becomes 1.
                    position = i;
                }
            }
        }

        ThemedSpinnerAdapter mainListAdapter = new ThemedSpinnerAdapter(listcountryCode, themeModel);
        spinnerCountryCode = findViewById(R.id.spinnerCountry);
        // SRC_ATOP paints the theme's dark color over the spinner background's visible pixels.
        spinnerCountryCode.getBackground().setColorFilter(Color.parseColor(themeModel.mobileDark),
                PorterDuff.Mode.SRC_ATOP);
        spinnerCountryCode.setAdapter(mainListAdapter);
        spinnerCountryCode.setSelection(position, true);
    }

    //This will call authentication API
    private void makeCallToAuthAPI() {
        AppUiUtils.runIfNetworkAvailable(this, () -> {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("action", "getEmailValidationStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Third request in the chain; its AuthObservable response is what finally stores the
            // user and opens the main screen.
            ApiManager.getInstance().requestAuth(this, jObject);
        });
    }

    //This will call the user creation api
    private void makeCallToCreateUserAPI() {
        // The visible progress bar makes the continue handler in onResume ignore taps until update
        // hides it again.
        progressBar_profile.setVisibility(View.VISIBLE);
        deviceID = cbreConfig.getOrCreateUuid();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("first_name", firstName);
            jObject.put("last_name", lastName);
            jObject.put("email_address", email);
            // The spinner index is used directly on listCountryCode, relying on the matching order
            // set up in initializeControls.
            jObject.put("mobile_prefix", buildingDataModel.listCountryCode.get(spinnerCountryCode.getSelectedItemPosition()).countryCode);
            if (tenantPosition >= 0) {
                jObject.put("tenantid", buildingDataModel.tenantList.get(tenantPosition).companyID);
            }
            jObject.put("buildingid", buildingDataModel.buildingID);
            jObject.put("device_token", deviceID);
            jObject.put("mobile_number", mobileNumber);
            jObject.put("device_type", "android");
            jObject.put("action", "setAppUser");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response arrives in update through CreateUserObservable.
        ApiManager.getInstance().requestCreateUser(this, jObject, false);
    }

    //This will call the theme api
    private void makeCallToThemeAPI() {
        AppUiUtils.runIfNetworkAvailable(this, () -> {
            JSONObject jObject = new JSONObject();
            try {
                // The client id sent is the AppConsts.secondaryUrl value.
                jObject.put("clientid", AppConsts.secondaryUrl);
                jObject.put("buildingid", buildingDataModel.buildingID);
                jObject.put("action", "getClientTheme");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestTheme(this, jObject);
        });

    }

    //This will remove the added observer
    private void removeObserver() {
        // Called from onStop, so responses that arrive while the activity is stopped are not
        // delivered here.
        MobileBuildingDataNotifier.getInstance().deleteObserver(this);
        CreateUserObservable.getInstance().deleteObserver(this);
        ThemeDataNotifier.getInstance().deleteObserver(this);
        AuthObservable.getInstance().deleteObserver(this);
    }

    //setting value to sharedPref
    private void saveDataInSharedPreferences(String name, String mobileNo, String email) {
        // The existing stored user is updated in place, keeping fields set earlier, such as an
        // auth token saved from a "1002" create-user response.
        UserModel userModel = cbreConfig.getUser();
        userModel.deviceID = deviceID;
        userModel.name = name;

        userModel.firstName = firstName;
        userModel.lastName = lastName;
        // This display string, e.g. "GB +44", is overwritten a few lines below by the plain
        // country code, which is the value that gets stored.
        userModel.mobilePrefix = spinnerCountryCode.getSelectedItem().toString();

        //mobile min max num validation
        userModel.mobileMin = buildingDataModel.mobileMin;
        userModel.mobileMax = buildingDataModel.mobileMax;
        userModel.mobilePrefix = buildingDataModel.listCountryCode.get(spinnerCountryCode.getSelectedItemPosition()).countryCode;

        userModel.mobileNumber = mobileNo;
        userModel.emailAddress = email;
        userModel.buildingLat = buildingDataModel.buildingLatitude;
        userModel.buildingLong = buildingDataModel.buildingLongitude;
        userModel.buildingID = buildingDataModel.buildingID;
        userModel.buildingName = buildingDataModel.buildingName;
        // Only with a non-negative tenant index is the tenant's domain list copied; otherwise the
        // stored user's previous domain list stays as it was.
        if (tenantPosition >= 0) {
            userModel.domainList = buildingDataModel.tenantList.get(tenantPosition).domainList;
        }
        cbreConfig.setUser(userModel);

        //track the event for login
        configureEventTrack("login");
    }

    //This will check policy and show hide the text
    private void setAsteriskExplanation() {
        TextView tvAsteriskExplanation = findViewById(R.id.tv_asterisk_explanation);
        // The note is shown when at least one of the three single policies is mandatory; the
        // vendors policy is not considered.
        if ((policies.termsPolicy != null && policies.termsPolicy.isMandatory) ||
                (policies.privacyPolicy != null && policies.privacyPolicy.isMandatory) ||
                (policies.generalVendorPolicy != null && policies.generalVendorPolicy.isMandatory)) {
            tvAsteriskExplanation.setVisibility(View.VISIBLE);
        } else {
            tvAsteriskExplanation.setVisibility(View.GONE);
        }
    }

    // Updates policy reminder text
    private void updateVendorPolicyReminderText() {
        // Example: 2 of 5 vendor policies accepted fills the string's arguments with 2 and 5; when
        // all are accepted, the reminder is hidden instead.
        int totalPolicies = policies.getVendorPolicyCount();
        if (policies.isAllVendorPoliciesAccepted()) {
            policyReminderText.setVisibility(View.GONE);
        } else {
            String text = getString(R.string.policies_accepted, policies.getAcceptedVendorPolicyCount(), totalPolicies);
            policyReminderText.setText(text);
            policyReminderText.setVisibility(View.VISIBLE);
        }
    }

    //This will validate the data
    private void validateData() {
        // With no building data, mobileNumber keeps its previous value, which is null on the first
        // attempt and triggers the empty-number message.
        if (buildingDataModel != null) {
            mobileNumber = etMobile.getText().toString();
        }

        if (mobileNumber == null || mobileNumber.equals("")) {
            showShortToast(getString(R.string.enter_mobile_number));
            return;
        }

        // Length bounds are inclusive. With min 8 and max 10, "123456789" passes while "1234567"
        // and "12345678901" are rejected.
        if (mobileNumber.length() < buildingDataModel.mobileMin ||
                mobileNumber.length() > buildingDataModel.mobileMax) {
            showShortToast(getString(R.string.enter_valid_mobile_number));
            return;
        }

        // Accept policies here.
        AppUiUtils.runIfNetworkAvailable(this, () -> {
            // The policy acceptance request must succeed before the user is created; on error only
            // the message is shown and the progress bar stays hidden.
            policyProvider.acceptPolicies(policies, new ResponseCallback() {
                @Override
                public void onError(ErrorResponse error) {
                    showShortToast(error.message);
                }

                @Override
                public void onSuccess(Object response) {
                    makeCallToCreateUserAPI();
                    // Marks the last registration step, so onResume can repeat the continue tap if
                    // the screen is resumed before the flow finishes.
                    sharedPrefWrapper.setLastStepOfRegistration(true);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 120 is the request code used by launchMultiTermsActivity; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 120) {
            // Refresh policies
            policies = policyProvider.getPolicies();

            if (vendorsPolicy != null) {
                boolean isAllPoliciesAccepted = policies.isAllVendorPoliciesAccepted();
                if (vendorsPolicy.isPolicyChecked() != isAllPoliciesAccepted) {
                    // setChecked runs only when the state actually differs, so the flag is cleared
                    // only when the callback has a change to report.
                    checkboxUserInteraction = false; // this will trigger checkbox callback
                    vendorsPolicy.setChecked(isAllPoliciesAccepted);
                }
                updateVendorPolicyReminderText();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The steps depend on this order: the layout must exist before views are found, and the
        // config data must be loaded before initializeControls uses it.
        setContentView(R.layout.activity_mobile);
        getDataFromIntent();
        initializeControls();
        AnalyticsTracker.trackScreen(this, ScreenName.REGISTER_T_C.getKey());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field after disposing means a second onPause finds nothing to dispose.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addObserver();
        // throttleFirst passes the first tap and drops further taps for the next 3 seconds. The
        // progress-bar check also blocks taps while a create-user request is running.
        disposable = RxView.clicks(btn_continue).throttleFirst(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe((object -> {
                    if (progressBar_profile.getVisibility() != View.VISIBLE) {
                        validateData();
                    }
                }));
        sharedPrefWrapper.setUserInRegistration(true);
        // Resuming during the last step replays continue through performClick, which reaches the
        // Rx click subscription created just above. It replays only when the policies still enable
        // the button, and the flag is cleared either way.
        if (sharedPrefWrapper.isLastStepOfRegistration()) {
            if (btn_continue.isEnabled()) {
                btn_continue.performClick();
            }
            sharedPrefWrapper.setLastStepOfRegistration(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeObserver();
    }

    //setting user data
    public void setUserData() {
        // Builds the display name as "first last", then saves the user, starts or stops the
        // BLE-related helper depending on the building's flag, and opens the main screen.
        String name = firstName + " " + lastName;
        saveDataInSharedPreferences(name, mobileNumber, email);

        if (buildingDataModel.isDallanexRegisteredUser) {
            DallanexUtils.initialize(getApplication());
        } else {
            DallanexUtils.forceStopBLEService();
        }

        startApplication();
    }

    //This will launch mainActivity
    protected void startApplication() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("EmailValidation", authModel);
        // CLEAR_TASK together with NEW_TASK makes MainActivity the root of a fresh task, so Back
        // cannot return to registration; finish also ends this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //This will call respective service from all observer callback
    @Override
    public void update(Observable observable, Object o) {
        // A null payload from any notifier is handled as a generic error and stops the progress
        // indicator.
        if (o == null) {
            showError(getString(R.string.error));
            progressBar_profile.setVisibility(View.GONE);
            return;
        }

        if (observable instanceof CreateUserObservable) {
            final ResponseModel responseModel = (ResponseModel) o;
            // The status is compared case-insensitively; any status other than "error" counts as
            // success.
            if (responseModel.status.equalsIgnoreCase("error")) {
                showError(responseModel.message);
                progressBar_profile.setVisibility(View.GONE);
            } else {
                sharedPrefWrapper.setUserInRegistration(false);
                sharedPrefWrapper.setLastStepOfRegistration(false);
                // Only status code "1002" carries an app auth key, read from data → user_profile.
                // If parsing fails the key stays null and nothing is stored, but the chain still
                // continues to the listing call.
                if (ValidationUtils.isNotBlank(responseModel.statusCode) && responseModel.statusCode.equals("1002")) {
                    String appAuthKey = null;
                    try {
                        JSONObject jResponse = new JSONObject(((ResponseModel) o).data);
                        JSONObject jResult = jResponse.getJSONObject("user_profile");
                        appAuthKey = jResult.getString(AppConsts.API_KEYS.APP_AUTH_KEY.getKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (appAuthKey != null) {
                        // A new UserModel is stored holding only the token;
                        // saveDataInSharedPreferences later fills the remaining fields into this
                        // same stored user.
                        UserModel userModel = new UserModel();
                        userModel.authToken = appAuthKey;
                        cbreConfig.setUser(userModel);
                    }
                }
                callListingAPI();
            }
        }

        // The checks are separate ifs rather than else-ifs, so each notifier type is matched on
        // its own.
        if (observable instanceof BuildingDataNotifier) {
            buildingDataModel = (BuildingDataModel) o;
            if (buildingDataModel.status.equalsIgnoreCase("error")) {
                showError(buildingDataModel.message);
                progressBar_profile.setVisibility(View.GONE);
            } else {

                //SETTING USER DETAILS
                ShortcutAndNavUtils.updateUserProfile(cbreConfig, buildingDataModel.userFirstName, buildingDataModel.userLastName,
                        buildingDataModel.userMobileNumber, buildingDataModel.userEmail, buildingDataModel.userCanToggleBuilding);
                ShortcutAndNavUtils.clearUserDetails(buildingDataModel);
                cbreConfig.setBuildingData(buildingDataModel);
                // Building data is saved and the proxy client id updated before the theme request,
                // which reads buildingID from buildingDataModel.
                ProxyManager.updateClientId(buildingDataModel.proxyClientId, this);
                makeCallToThemeAPI();
            }
        }

        if (observable instanceof ThemeDataNotifier) {
            // The progress bar is hidden whenever a theme response arrives, even though the auth
            // request still follows.
            progressBar_profile.setVisibility(View.GONE);
            themeModel = (ThemeModel) o;
            if (themeModel.status.equalsIgnoreCase("error")) {
                showError(themeModel.message);
            } else {
                cbreConfig.setTheme(themeModel);
                makeCallToAuthAPI();
            }
        }

        if (observable instanceof AuthObservable) {
            authModel = (AuthModel) o;
            // On any status other than "success", the flow stops quietly here and the user stays
            // on this screen.
            if (authModel.status.equalsIgnoreCase("success")) {

                UserModel userData = cbreConfig.getUser();
                userData.isEmailValidated = authModel.isEmailValidated;
                cbreConfig.setUser(userData);
                setUserData();
            }
        }
    }

    private void launchMultiTermsActivity() {
        Intent intent = MultiTermsActivity.createIntent(this, MultiTermsActivity.Mode.READ);
        startActivityForResult(intent, 120);
    }

    // Launches policy activity
    private void launchTermsActivity(Policy policy) {
        // Plain startActivity with no result, unlike the vendor screen, so nothing is resynced on
        // return.
        Intent intent = ActivityTerms.createIntent(this, policy, ActivityTerms.Mode.READ);
        startActivity(intent);
    }
}
