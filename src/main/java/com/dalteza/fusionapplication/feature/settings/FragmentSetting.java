/*
 * Runs the profile and settings screen as one scroll view of collapsible accordion sections:
 * personal details, a rotating QR code, notifications, payment, subscriptions, policies, building
 * change, ledger, interest groups, data erasure and support. Tapping a section header flips that
 * section and then calls the hide helpers of the other sections, so opening one collapses the
 * rest. Results come back three ways. Repository callbacks serve subscriptions and building
 * change. ApiManager requests are answered through update(), which listens to singleton notifiers
 * registered in onViewCreated and removed in onDestroyView. Presenter requests are answered
 * through the InterestGroupsView methods. The QR section chains a request, the notifier reply, a
 * bitmap and a countdown view into a refresh loop, and marks the window secure while the code is
 * on screen.
 */
package com.dalteza.fusionapplication.feature.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import policy.PolicyManager;

import config.ClientConfig;

import com.canhub.cropper.CropImageView;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomCardView;
import com.dalteza.fusionapplication.customview.CustomCardViewWithAccordianHeader;
import com.dalteza.fusionapplication.customview.CustomCheckBox;
import com.dalteza.fusionapplication.customview.CustomImageView;
import com.dalteza.fusionapplication.customview.CustomLinearLayout;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ImageSelectionBottomSheet;
import com.dalteza.fusionapplication.customview.SelectMode;
import com.dalteza.fusionapplication.customview.TimerProgressView;
import com.dalteza.fusionapplication.customview.accordian.AccordionHeader;
import com.dalteza.fusionapplication.customview.accordian.AccordionNavItem;
import com.dalteza.fusionapplication.customview.customfields.CustomFieldsContainer;
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.dalteza.fusionapplication.data.RequestManager;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.request.SubscriptionRequest;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.data.model.response.changeBuilding.BuildingData;
import com.dalteza.fusionapplication.data.model.response.changeBuilding.ClientInfoData;
import com.dalteza.fusionapplication.data.model.response.changeBuilding.TenantData;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionDetailsResponse;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.policy.Policies;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.data.repository.BuildingRepository;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.data.repository.SettingsRepository;
import com.dalteza.fusionapplication.data.repository.TenancyRepository;
import com.dalteza.fusionapplication.data.repository.WinHmsRepository;
import com.dalteza.fusionapplication.feature.contactus.FragmentContactUs;
import com.dalteza.fusionapplication.feature.legal.ActivityTerms;
import com.dalteza.fusionapplication.feature.legal.MultiTermsActivity;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode;
import com.dalteza.fusionapplication.feature.splash.SplashActivity;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetailsFragment;
import com.dalteza.fusionapplication.feature.winHms.LedgerTransactionsFragment;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import kotlin.Unit;

import notifiers.AvatarChangeNotifier;
import notifiers.AvatarLoadNotifier;
import notifiers.ClearDataNotifier;
import notifiers.ProfileSaveNotifier;
import notifiers.QrCodeNotifier;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.regex.Pattern;

import dialog.DialogActionListener;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * The type Fragment My profile.
 */
public class FragmentSetting extends CbreFragment
        implements InterestGroupsPresenter.InterestGroupsView, View.OnClickListener, Observer {

    /**
     * Image view that opens the image picker; a picked image goes through the crop overlay and is
     * then uploaded as the new avatar.
     */
    private CustomImageView tvChangeProfile;
    private CustomTextView tvDummyPersonal;
    /**
     * Crop overlay shown in place of the scroll view while an avatar is being cropped;
     * onBackPressed checks its visibility to decide whether Back only closes the overlay.
     */
    private RelativeLayout rlCropView;

    private LinearLayout llHidItem;
    /**
     * Most sections put the hide drawable on an expanded header and the show drawable on a
     * collapsed one. The policies, subscriptions and change-building headers use them the other
     * way round. Both drawables are recoloured in initializeControls when the theme supplies a
     * building colour.
     */
    private Drawable accordianHideDrawable, accordianShowDrawable;


    private BuildingDataModel buildingDataModel;
    private ThemeModel themeModel;
    private ProgressBar progressBar_profile, progress_bar_subscription, progressBar_loadImage;
    private AuthModel authModel;
    private SingleLineTextFormFieldView etMobile, etLastName, etFirstName, etEmail;
    private ImageView ivArrow, ivArrow3, ivArrow4, ivArrow5,ivArrow6,ivHidAccordianArrow;
    private LinearLayout ll_my_details, llNotification, ll_credit_card, ll_subscription_details,ll_my_qr_code;
    private RelativeLayout ll_parent_personal, ll_parent_notification, ll_parent_payment, rl_subscriptions_expanded_layout, ll_parent_data, rl_help_support,ll_parent_qr_code;
    private LinearLayout ll_change_building_expanded_layout;
    private AccordionHeader ll_subscriptions_header, ll_policies_header,ll_change_building_header;
    private LinearLayout ll_policies_expanded_layout;
    /**
     * Values read by validatePersonalDetails and read again by the save callbacks after the server
     * replies, so they must hold the submitted values until the reply is handled.
     */
    private String firstName, lastName, companyName, mobileNumber, emailAddress, isServiceStopped = "false",
            deviceID, screenTitle;
    /**
     * Toggle states for the int-based sections: 0 means collapsed and 1 expanded. Each is flipped
     * by its showHide method, and most are reset to 0 by the matching hide method.
     */
    private int showHideClearData = 0, showHidePayment = 0, showHideNotification = 0, showHideDailyOrder = 0,
            showHidePersonalDetail = 0, showTerms = 0, showSupport = 0, showHideHidAccordian = 0;

    /**
     * The QR flag is inverted: true means the next toggle will show the code. It starts true, so
     * the toggle called in initializeControls opens the QR section on first display.
     * showSubscriptions is true while that section is expanded.
     */
    private Boolean showHideMyQRCode = true, showSubscriptions = false;
    private SelectionFormFieldView spinnerCountryCode, defaultFloorField,buildingForm,tenantField;
    private CustomCardViewWithAccordianHeader myLedger;
    private CustomCheckBox cb_mail, cb_sms, cb_notification;
    /**
     * Daily-order data read from shared preferences in initializeControls. When it is non-null, a
     * successful profile save first sends it as a daily-order request, and the ProfileSaveNotifier
     * branch writes it back to preferences. Several methods declare a local with the same name,
     * which hides this field inside them.
     */
    private JSONObject jsonObject;
    private CustomButton btnSaveInterests;
    private CustomLinearLayout ll_my_account, ll_help_support_HKL;
    private RelativeLayout ll_parent_help_support_HKL;
    private CustomRelativeLayout rlHidAccordian;
    private ImageView ivArrow_help_HKL;
    private UserModel userModel;
    /**
     * Snapshot of first name, last name, country code label, mobile number and email taken when
     * the screen is built; validatePersonalDetails returns without doing anything when the entered
     * values equal it.
     */
    private List<String> currentPersonalDetails;
    private ScrollView sv;
    /**
     * Runs on every scroll change. It asks whether any part of the QR image lies inside the scroll
     * view's hit rectangle, sets FLAG_SECURE when it does and clears it when it does not.
     * FLAG_SECURE blocks screenshots and screen recording of the window. The listener is
     * registered in initializeControls and removed in onPause.
     */
    private final ViewTreeObserver.OnScrollChangedListener qrScrollListener = () -> {
        Rect scrollBounds = new Rect();
        sv.getHitRect(scrollBounds);
        if (this.ivQR.getLocalVisibleRect(scrollBounds)) {
            requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    };

    /**
     * Floor option id picked in the default-floor field, or -1 when none has been picked; the
     * create-user call forwards it to the presenter only when it is 0 or more.
     */
    private int selectedFloor = -1;
    private InterestGroupsPresenter presenter;
    private CustomFieldsContainer llInterestContainer;
    private SingleLineTextFormFieldView memberIdField;
    private ImageView ivQR;
    private TimerProgressView progress;
    private ImageView ivInterestAccordianArrow;
    private LinearLayout llInterestItem;
    private CustomRelativeLayout rlInterestAccordian;
    private boolean showInterestAccordian = false;
    private FrameLayout progressBarInterestGroup, frame_banner;
    /**
     * Buildings gathered from every client entry of the tenancy response. The list is cleared
     * before each fetch, and its order matches the options of the building selector, so a selected
     * index can be used to read from it directly.
     */
    private ArrayList<BuildingData> listOfBuildings = new ArrayList<>();
    /**
     * Building and tenant chosen in the change-building section; the change button returns early
     * while the tenant is null.
     */
    private BuildingData selectedBuilding;
    private TenantData selectedTenant;
    private TenancyRepository changeBuildingRepository;
    private CustomButton changeBuildingButton;
    private View ledgerContent;
    private LinearLayout ll_change_building_loading_holder, ll_change_building_retry_holder, ll_change_building_content_holder;

    @Override
    protected boolean onBackPressed() {
        // While the crop overlay is open, Back only closes it and returns true so the fragment
        // stays; otherwise the home tab is marked checked before normal back handling runs.
        if (rlCropView.getVisibility() == View.VISIBLE) {
            dismissCropView();
            return true;
        } else {
            setBottomNavigationbarHomeChecked();
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings presenter wraps the settings and ledger repositories. It is handed to
        // InterestGroupsPresenter, which talks to this fragment through the InterestGroupsView
        // callbacks.
        final SettingsPresenter presenterFacade = new SettingsPresenter(
                new SettingsRepository(),
                new WinHmsRepository()
        );

        presenter = new InterestGroupsPresenter(this, presenterFacade, resourceWrapper);
        // Links the facade back to the interest-groups presenter, so the two reference each other
        // before any request is made in onViewCreated.
        presenterFacade.attachView(presenter);

        changeBuildingRepository = new TenancyRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is not attached to the container, because the fragment manager
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addObserver in onViewCreated so the singleton notifiers stop calling update()
        // on a fragment without a view. The secure flag is cleared because it is set on the
        // activity's window and would otherwise outlive this screen.
        deleteObserver();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the scroll listener added in initializeControls and stops the QR countdown, so no
        // timer-driven QR request fires while the screen is not in front.
        sv.getViewTreeObserver().removeOnScrollChangedListener(qrScrollListener);
        progress.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always stops the countdown, so a resume after a pause posts a fresh QR request.
        // The request is posted to the main looper and runs after the current lifecycle callback
        // returns.
        if (progress.isStopped()) {
            new Handler().post(() -> makeCallToQRCodeAPI());
        }
        // The ledger is re-requested on each resume when the ledger card is in use.
        if (shouldDisplayMyLedger()) {
            new Handler().post(() -> getMyLedger());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initializeControls, which reads the auth, building and theme models and
        // the screen title loaded here. addObserver also comes before the first API call, so no
        // notifier reply can arrive unobserved.
        getDataFromIntent();
        addObserver();
        AnalyticsTracker.trackScreen(getActivity(), ScreenName.MY_PROFILE.getKey());
        AnalyticsTracker.trackEvent(getContext(),
                EventName.MY_PROFILE_VIEWED.getKey(),
                EventCategory.MY_PROFILE.getKey(),
                null);
        initializeControls(view);
        // Shows progressBar_loadImage; update() hides it again when an avatar notifier fires.
        makeCallToGetProfilePic();

        // The ledger is requested only when the access flag is neither blank nor "0": for example
        // "1" requests it, while "" or "0" skip it.
        if(authModel!=null&& ValidationUtils.isNotBlank(authModel.acxBuildingAccess)&&!authModel.acxBuildingAccess.equalsIgnoreCase("0")) {
                presenter.requestMyLedger();
        }

        // The interest-groups accordion is made visible under the same flag in
        // setupInterestGroupAccordian, and the presenter reply fills it.
        if (buildingDataModel.displayInterestGroups) {
            presenter.requestInterestGroups();
        }
    }

    /*
     * Configure list of dynamic user role as per the input value
     * @param val, String user role value
     * @param llUserRoles, LinearLayout in which user roles will be added
     * */
    private void configureDynamicUserRoles(LinearLayout llUserRoles, String val) {
        // Inflates a grey label with no parent, so addView gives it default layout parameters;
        // each call appends one role label to the container.
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_label_grey, null, false);
        CustomTextView tvUserRole = view.findViewById(R.id.tvUserRoles);
        tvUserRole.setText(val);
        llUserRoles.addView(view);
    }

    /**
     * Configure the screen for the current client.
     *
     * @param view the view
     */
    private void configureScreen(View view) {
        // For clients other than HKL, the HKL app-version block is hidden.
        if (ClientConfig.client != AppConsts.CLIENT.HKL) {
            LinearLayout llHKLAppVersion = view.findViewById(R.id.ll_HKL_layout);
            llHKLAppVersion.setVisibility(View.GONE);
        }

        // The HKL client uses its own help-and-support accordion instead of the plain row, loses
        // the toolbar action and the clear-data card, and cannot edit the email address. This must
        // run after etEmail and rl_help_support are found.
        if (ClientConfig.client == AppConsts.CLIENT.HKL) {
            rl_help_support.setVisibility(View.GONE);
            setUpForHelpAndSupport(view);
            cbreToolbar.hideActionButton();
            CustomCardView cv_clear_data = view.findViewById(R.id.cv_clear_data);
            cv_clear_data.setVisibility(View.GONE);
            etEmail.setEnabled(false);
        }
    }

    /**
     * Configure user roles
     */
    private void configureUserRoles(View view) {

        // Without an auth model, no role labels are added and the container keeps its layout
        // visibility.
        if (authModel == null) return;

        LinearLayout llUserRoles = view.findViewById(R.id.llUserRoles);

        // Display tenant manager role
        if (authModel.isTenantReprasentative != null && !authModel.isTenantReprasentative.isEmpty() && !authModel.isTenantReprasentative.equalsIgnoreCase("0")) {
            // Role flags are strings. A role counts as set when its flag is non-null, non-empty
            // and not "0", so "1" or "true" each add a label.
            configureDynamicUserRoles(llUserRoles, getStringFromResourceWrapper(R.string.user_role_tenant_manager));
        }

        // Display concierge if user is TRUE for concierge user
        if (authModel.isConcierge != null && !authModel.isConcierge.isEmpty() && !authModel.isConcierge.equalsIgnoreCase("0")) {
            configureDynamicUserRoles(llUserRoles, getStringFromResourceWrapper(R.string.user_role_concierge));
        }

        // Display delivery officer role
        if (authModel.isDeliveryOfficer != null && !authModel.isDeliveryOfficer.isEmpty() && !authModel.isDeliveryOfficer.equalsIgnoreCase("0")) {
            configureDynamicUserRoles(llUserRoles, getStringFromResourceWrapper(R.string.user_role_delivery_officer));
        }

        // Display test user if user is TRUE for test_user
        if (authModel.isTestUser != null && !authModel.isTestUser.isEmpty() && !authModel.isTestUser.equalsIgnoreCase("0")) {
            configureDynamicUserRoles(llUserRoles, getStringFromResourceWrapper(R.string.user_role_test_user));
        }

        // If there is any user role then make its parent container visible
        if (llUserRoles.getChildCount() > 1) {
            // The container is shown only when it holds more than one child view.
            llUserRoles.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Get data from the config and the fragment arguments
     */
    private void getDataFromIntent() {
        // Copies the models from the shared config into fields. Other methods assume these fields
        // are set, so this must run before initializeControls.
        authModel = cbreConfig.getAuthModel();
        buildingDataModel = cbreConfig.getBuildingDataModel();
        themeModel = cbreConfig.getThemeModel();
        // requireArguments throws when no arguments were set; newInstance always sets the
        // "screen_title" key, though its value may be null.
        screenTitle = requireArguments().getString("screen_title");
    }

    /**
     * Initialize all ui controls
     *
     * @param view the view
     */
    public void initializeControls(View view) {
        sv = view.findViewById(R.id.scroll_view);
        // Starts the QR visibility check that toggles FLAG_SECURE while scrolling.
        sv.getViewTreeObserver().addOnScrollChangedListener(qrScrollListener);
        rlCropView = view.findViewById(R.id.rl_crop_view);
        // A blank or null title argument falls back to the default profile string.
        if (ValidationUtils.isNotBlank(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        } else {
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.my_profile));
        }
        final TextView twAppVersionBuild = view.findViewById(R.id.tv_app_version_build);
        twAppVersionBuild.setText(getStringFromResourceWrapper(R.string.app_version_build, "1.55.0", 144));
        frame_banner = view.findViewById(R.id.frame_banner);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Sizes the banner to a 16:9 ratio of the screen width. For example, a width of 1080 px
        // gives 1080 / 1.777… = 607.5, floored to 607 px high.
        int widthResult = (int) Math.floor(width / 1.7777777777777777);
        frame_banner.getLayoutParams().height = widthResult;
        FrameLayout bannerLabelContainer = view.findViewById(R.id.bannerLabelContainer);
        // The theme's card padding is applied to the left, top and right of the banner label, with
        // no bottom padding.
        int myProfileScreenPadding = (int) themeModel.card_padding;
        bannerLabelContainer.setPadding(myProfileScreenPadding, myProfileScreenPadding, myProfileScreenPadding, 0);

        RelativeLayout rl_app = view.findViewById(R.id.rl_app);

        // Color.parseColor throws on "#" or an empty string, so those values keep the layout's
        // default background.
        if (themeModel.app_background_color != null && !themeModel.app_background_color.equals("#") && !themeModel.app_background_color.equals("")) {
            rl_app.setBackgroundColor(Color.parseColor(themeModel.app_background_color));
        }

        tvChangeProfile = view.findViewById(R.id.tvChangeProfile);
        tvChangeProfile.setOnClickListener(this);
        userModel = cbreConfig.getUserModel();

        // Read once here; see the field comment for how the save flow uses it.
        jsonObject = sharedPrefWrapper.getCoffeeData();

        tvDummyPersonal = view.findViewById(R.id.tv_dummy_personal);
        tvDummyPersonal.setOnClickListener(this);
        ll_my_details = view.findViewById(R.id.ll_my_details);
        ll_my_qr_code = view.findViewById(R.id.ll_my_qr_code);
        View btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        etFirstName = view.findViewById(R.id.firstNameField);
        // Each field is filled only when the stored value is not blank, so a blank value leaves
        // the field's own default.
        if (ValidationUtils.isNotBlank(userModel.firstName)) {
            etFirstName.setText(userModel.firstName);
        }
        etLastName = view.findViewById(R.id.lastNameField);
        if (ValidationUtils.isNotBlank(userModel.lastName)) {
            etLastName.setText(userModel.lastName);
        }
        SingleLineTextFormFieldView companyField = view.findViewById(R.id.companyField);
        companyField.setEnableInput(false);

        // Shows the name of the first tenant whose companyID equals the current tenantID, ignoring
        // case; with no match the company field stays empty. The field is read-only.
        for (int i = 0; i < buildingDataModel.tenantList.size(); i++) {
            if (buildingDataModel.tenantList.get(i).companyID.equalsIgnoreCase(buildingDataModel.tenantID)) {
                companyField.setText(buildingDataModel.tenantList.get(i).companyName);
                break;
            }
        }

        defaultFloorField = view.findViewById(R.id.defaultFloorField);
        defaultFloorField.setQuantityEnabled(true);
        defaultFloorField.setFragmentManager(getParentFragmentManager());

        // Becomes "ISO code", for example "GB +44", of the entry whose code matches the saved
        // prefix. There is no break, so the last match wins. It stays "" when nothing matches.
        String mobCCode = "";
        List<QuantityPriceOption> countryCodeOptions = new ArrayList<>();
        if (ValidationUtils.hasItems(buildingDataModel.listCountryCode)) {
            for (int i = 0; i < buildingDataModel.listCountryCode.size(); i++) {
                if (buildingDataModel.listCountryCode.get(i).countryCode.equalsIgnoreCase(userModel.mobilePrefix)) {
                    mobCCode = buildingDataModel.listCountryCode.get(i).countryISO + " " + buildingDataModel.listCountryCode.get(i).countryCode;
                }
                // One option per country-code entry, in the same order as listCountryCode;
                // getCountryCode relies on that order to map an option index back to a code. The
                // option whose code matches the saved prefix is marked selected, and the id is a
                // random hash used only to tell options apart.
                countryCodeOptions.add(new QuantityPriceOption(
                        UUID.randomUUID().hashCode(),
                        buildingDataModel.listCountryCode.get(i).countryISO + " " + buildingDataModel.listCountryCode.get(i).countryCode,
                        null,
                        null,
                        null,
                        buildingDataModel.listCountryCode.get(i).countryCode.equalsIgnoreCase(userModel.mobilePrefix),
                        true
                ));
            }
        }
        spinnerCountryCode = view.findViewById(R.id.countryCodeField);
        spinnerCountryCode.setQuantityEnabled(true);
        spinnerCountryCode.setFragmentManager(getParentFragmentManager());
        spinnerCountryCode.setOptions(countryCodeOptions);

        etMobile = view.findViewById(R.id.mobileNumberField);
        if (ValidationUtils.isNotBlank(userModel.mobileNumber)) {
            etMobile.setText(userModel.mobileNumber);
        }

        etEmail = view.findViewById(R.id.emailField);
        if (ValidationUtils.isNotBlank(userModel.emailAddress)) {
            etEmail.setText(userModel.emailAddress);
        }

        memberIdField = view.findViewById(R.id.memberIdField);
        // The membership id is shown read-only when present; otherwise the field is removed from
        // the layout.
        if (authModel != null && ValidationUtils.isNotBlank(authModel.membershipId)) {
            memberIdField.setVisibility(View.VISIBLE);
            memberIdField.setEnableInput(false);
            memberIdField.setText(authModel.membershipId);
        } else {
            memberIdField.setVisibility(View.GONE);
        }

        // Uses the label form of the country code ("ISO code"), built in the same loop as the
        // options.
        List<String> personalDetails = Arrays.asList(userModel.firstName, userModel.lastName, mobCCode, userModel.mobileNumber, userModel.emailAddress);

        currentPersonalDetails = new ArrayList<>(personalDetails);

        // Configure user roles
        configureUserRoles(view);


        progressBar_profile = view.findViewById(R.id.progressBar_profile);
        progressBar_loadImage = view.findViewById(R.id.progressBar_load_image);

         progress = view.findViewById(R.id.progress);
         // The expiry is given in seconds and the view takes milliseconds: for example, 30 s
         // becomes 30000.
         progress.setDuration(buildingDataModel.qrExpirySeconds * 1000);
         // The countdown's listener asks for a new QR code, which closes the request, display and
         // countdown loop described at displayQRCode.
         progress.setListener(() -> this.makeCallToQRCodeAPI());

        view.findViewById(R.id.rl_payment_option).setOnClickListener(this);

        llNotification = view.findViewById(R.id.llNotification);
        cb_mail = view.findViewById(R.id.cb_mail);

        String emailChecked = userModel.isEmailChecked;
        // Preferences are stored as the strings "true" or "false" (see
        // savaDataInSharedPreferences) and compared ignoring case; null or any other value leaves
        // the box unchecked.
        if (emailChecked != null && emailChecked.equalsIgnoreCase("true")) {
            cb_mail.setChecked(true);
        }
        cb_sms = view.findViewById(R.id.cb_sms);
        String smsChecked = userModel.isSMSChecked;
        if (smsChecked != null && smsChecked.equalsIgnoreCase("true")) {
            cb_sms.setChecked(true);
        }
        cb_notification = view.findViewById(R.id.cb_notification);
        String notificationChecked = userModel.isNotificationChecked;
        if (notificationChecked != null && notificationChecked.equalsIgnoreCase("true")) {
            cb_notification.setChecked(true);
        }

        // When no preference has ever been stored, push notification is checked by default, so the
        // visitor check in validatePersonalDetails passes without changes.
        if (userModel.isSMSChecked == null && userModel.isEmailChecked == null && userModel.isNotificationChecked == null) {
            cb_notification.setChecked(true);
        }

        Context context = requireContext();
        AppUiUtils.tintResourceDrawable(R.drawable.right_arrow, context, themeModel);

        accordianHideDrawable = ContextCompat.getDrawable(context, R.drawable.upper_rounded_rectangle);
        accordianShowDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_rectangle_dark_green);

        // Only the first four values are non-zero; in Android's corner-radius order they round the
        // top-left and top-right corners and leave the bottom corners square.
        float[] radii = new float[]{(int) themeModel.accordian_container_border_radius, (int) themeModel.accordian_container_border_radius,
                (int) themeModel.accordian_container_border_radius, (int) themeModel.accordian_container_border_radius, 0f, 0f, 0f, 0f};

        // Recolours both shared drawables. Every accordion header uses these same two instances,
        // so the change reaches all of them.
        if (themeModel.background_color_building != null && !themeModel.background_color_building.equals("#")
                && !themeModel.background_color_building.equals("")) {
            AppUiUtils.setDrawableColorAndRadii(accordianHideDrawable, Color.parseColor(themeModel.background_color_building), radii);
            AppUiUtils.setDrawableColorAndRadius(accordianShowDrawable, Color.parseColor(themeModel.background_color_building), (int) themeModel.accordian_container_border_radius);
        }

        ll_parent_personal = view.findViewById(R.id.ll_parent_personal);
        ll_parent_personal.setBackground(accordianHideDrawable);
        ll_parent_personal.setOnClickListener(this);

        // The QR arrow starts as up-arrow; the showHideMyQRCode call further down opens the
        // section and sets it to up-arrow again.
        ivArrow6 = view.findViewById(R.id.ivArrow6);
        ivArrow6.setImageResource(R.drawable.up_arrow);
        ll_parent_qr_code = view.findViewById(R.id.ll_parent_qr_code);
        ll_parent_qr_code.setBackground(accordianHideDrawable);
        ll_parent_qr_code.setOnClickListener(this);

        ivArrow = view.findViewById(R.id.ivArrow);
        ivArrow.setImageResource(R.drawable.up_arrow);

        CustomButton btn_launch_event_scanner = view.findViewById(R.id.launch_event_scanner);
        btn_launch_event_scanner.setOnClickListener(this);

        ll_parent_notification = view.findViewById(R.id.ll_parent_notification);
        ll_parent_notification.setOnClickListener(this);
        llNotification = view.findViewById(R.id.llNotification);
        ivArrow3 = view.findViewById(R.id.ivArrow3);
        ivArrow3.setImageResource(R.drawable.up_arrow);
        ll_parent_payment = view.findViewById(R.id.ll_parent_payment);
        ll_parent_payment.setOnClickListener(this);

        // One client build hides the payment card completely.
        if (ClientConfig.client == AppConsts.CLIENT.INTERCHANGE) {
            view.findViewById(R.id.cv_payment_options).setVisibility(View.GONE);
        }

        ll_credit_card = view.findViewById(R.id.ll_credit_card);
        ivArrow4 = view.findViewById(R.id.ivArrow4);

        ivQR = view.findViewById(R.id.ivQR);

        // Sets the first-display state: QR open, and personal, notification and payment collapsed.
        // These calls need the views found above, so they cannot move earlier.
        showHideMyQRCode();
        hidePersonalDetails();
        hideNotificationDetails();
        hidePaymentOption();

        CardView cv_notification_type = view.findViewById(R.id.cv_notification_type);
        // When visitor access is disabled ("1"), the notification preferences are hidden, and
        // validatePersonalDetails then sends an empty notification string.
        if (buildingDataModel.disable_visitor_access.equalsIgnoreCase("1")) {
            cv_notification_type.setVisibility(View.GONE);
        }

        // Two client builds hide the notification card whatever the visitor setting.
        if (ClientConfig.client == AppConsts.CLIENT.CHARTER_HALL || ClientConfig.client == AppConsts.CLIENT.HKL) {
            cv_notification_type.setVisibility(View.GONE);
        }

        ll_parent_data = view.findViewById(R.id.ll_parent_data);
        // Uses the theme's border width as an equal margin on all four sides of the clear-data
        // header.
        AppUiUtils.setViewMargins(ll_parent_data,
                (int) themeModel.accordian_container_border_width,
                (int) themeModel.accordian_container_border_width,
                (int) themeModel.accordian_container_border_width,
                (int) themeModel.accordian_container_border_width);

        ll_parent_data.setOnClickListener(this);

        ll_my_account = view.findViewById(R.id.ll_my_account);

        RelativeLayout rl_clear_data = view.findViewById(R.id.rl_clear_data);
        rl_clear_data.setOnClickListener(this);

        rl_help_support = view.findViewById(R.id.rl_Help_Support);
        rl_help_support.setOnClickListener(this);

        ivArrow5 = view.findViewById(R.id.ivArrow5);
        // Collapses the clear-data section; ivArrow5 must be found before this call.
        hideClearDataOption();

        // The subscription views are only found when this flag is on; hideSubscriptions checks the
        // same flag so it never touches them otherwise.
        if(buildingDataModel.enable_stripe_subscriptions) {
            setUpForMySubscriptions(view);
        }

        setUpForTermsAndConditions(view);
        setUpForChangeBuilding(view);
        setUpForMyLedger(view);
        setUpHidAccordian(view);
        setupInterestGroupAccordian(view);

        // Runs last because it uses etEmail, rl_help_support and the themed drawables, which are
        // all set up above.
        configureScreen(view);
    }

    private void setupInterestGroupAccordian(@NonNull View view) {
        rlInterestAccordian = view.findViewById(R.id.rl_interest_accordian);
        rlInterestAccordian.setOnClickListener(this);
        ivInterestAccordianArrow = view.findViewById(R.id.ivInterestAccordianArrow);
        llInterestContainer = view.findViewById(R.id.ll_interest_container);
        llInterestItem = view.findViewById(R.id.llInterestItem);
        btnSaveInterests = view.findViewById(R.id.btnSaveInterests);
        btnSaveInterests.setOnClickListener(this);
        progressBarInterestGroup = view.findViewById(R.id.progressBarInterestGroup);
        TextView tvInterestOption = view.findViewById(R.id.tv_interest_option);
        View cv_interest_accordian = view.findViewById(R.id.cv_interest_accordian);
        // The accordion is shown with the building's custom label only when interest groups are
        // enabled; the data itself arrives later through showInterestGroups.
        if (buildingDataModel.displayInterestGroups) {
            tvInterestOption.setText(buildingDataModel.interestGroupLabel);
            cv_interest_accordian.setVisibility(View.VISIBLE);
        } else {
            cv_interest_accordian.setVisibility(View.GONE);
        }
        // Starts collapsed; hideInterestccordian also resets showInterestAccordian so the first
        // tap opens it.
        hideInterestccordian();
    }

    private void setUpHidAccordian(@NonNull View view) {
        rlHidAccordian = view.findViewById(R.id.rl_hid_accordian);
        ivHidAccordianArrow = view.findViewById(R.id.ivHidAccordianArrow);
        llHidItem = view.findViewById(R.id.ll_hid_item);
        RelativeLayout rlHidItem = view.findViewById(R.id.rl_hid_item);

        // The HID section is hidden only when both the building flag is off and the
        // "mobile_access" menu action is unavailable; either one is enough to show it. Click
        // listeners are attached only in the visible case.
        if (!cbreConfig.getBuildingDataModel().isHidEnabled && !AppUiUtils.isMenuActionAvailable(requireContext(), "mobile_access")) {
            rlHidAccordian.setVisibility(View.GONE);
            rlHidItem.setVisibility(View.GONE);
        } else {
            rlHidAccordian.setVisibility(View.VISIBLE);
            rlHidItem.setVisibility(View.VISIBLE);
            rlHidAccordian.setOnClickListener(this);
            rlHidItem.setOnClickListener(this);
        }
        hideHidAccordian();

    }

    /**
     * Only called for the HKL client, so these fields stay null for other clients; the HKL checks
     * in the show and hide support methods rely on that.
     */
    private void setUpForHelpAndSupport(@NonNull View view) {
        ll_parent_help_support_HKL = view.findViewById(R.id.ll_parent_help_support_HKL);
        ll_parent_help_support_HKL.setBackground(accordianHideDrawable);
        ll_parent_help_support_HKL.setOnClickListener(this);
        ll_help_support_HKL = view.findViewById(R.id.ll_help_support_HKL);
        RelativeLayout rl_feedback_HKL = view.findViewById(R.id.rl_feedback_HKL);
        rl_feedback_HKL.setOnClickListener(this);
        RelativeLayout rl_contact_us_HKL = view.findViewById(R.id.rl_contact_us_HKL);
        rl_contact_us_HKL.setOnClickListener(this);
        ivArrow_help_HKL = view.findViewById(R.id.ivArrow_help_HKL);
        hideSupportOption();
    }

    private void setUpForTermsAndConditions(View view) {
        ll_policies_header = view.findViewById(R.id.ll_parent_terms_policies);
        ll_policies_header.setOnClickListener(this);
        ll_policies_expanded_layout = view.findViewById(R.id.ll_policy_expanded_layout);

        // Reads the policies from the PolicyManager singleton. Each of the three single policies
        // gets a row only when it is present.
        final Policies policies = PolicyManager.getInstance().getPolicies();
        // True when any single policy is optional or any vendor policy exists; it decides which
        // titles get the extra flag below.
        boolean nonMandatoryPolicy = isThereNonMandatoryPolicy(policies);

        final AccordionNavItem llTerms = view.findViewById(R.id.ll_terms);
        if (policies.termsPolicy != null) {
            // Optional policies open in write mode so the user can accept them; mandatory ones
            // open read-only.
            llTerms.setOnClickListener(v -> launchTermsActivity(policies.termsPolicy, !policies.termsPolicy.isMandatory));
            llTerms.setVisibility(View.VISIBLE);
            // The second argument is true only for a mandatory policy shown next to at least one
            // optional one.
            llTerms.setTitle(policies.termsPolicy.title, nonMandatoryPolicy && policies.termsPolicy.isMandatory);
        } else {
            llTerms.setVisibility(View.GONE);
        }

        final AccordionNavItem llPrivacy = view.findViewById(R.id.ll_privacy);
        if (policies.privacyPolicy != null) {
            llPrivacy.setOnClickListener(v -> launchTermsActivity(policies.privacyPolicy, !policies.privacyPolicy.isMandatory));
            llPrivacy.setVisibility(View.VISIBLE);
            llPrivacy.setTitle(policies.privacyPolicy.title, nonMandatoryPolicy && policies.privacyPolicy.isMandatory);
        } else {
            llPrivacy.setVisibility(View.GONE);
        }

        final AccordionNavItem llVendor = view.findViewById(R.id.ll_general_vendor);
        if (policies.generalVendorPolicy != null) {
            llVendor.setOnClickListener(v -> launchTermsActivity(policies.generalVendorPolicy, !policies.generalVendorPolicy.isMandatory));
            llVendor.setVisibility(View.VISIBLE);
            llVendor.setTitle(policies.generalVendorPolicy.title, nonMandatoryPolicy && policies.generalVendorPolicy.isMandatory);
        } else {
            llVendor.setVisibility(View.GONE);
        }

        final AccordionNavItem llVendors = view.findViewById(R.id.ll_vendors);
        // All vendor policies share one row that opens the multi-terms screen in write mode. Its
        // title comes from the building data, and its flag is always false.
        if (policies.hasVendorPolicies()) {
            llVendors.setOnClickListener(v -> launchMultiTermsActivity());
            llVendors.setVisibility(View.VISIBLE);
            llVendors.setTitle(buildingDataModel.globalVendorsTitle, false);
        } else {
            llVendors.setVisibility(View.GONE);
        }

        // The policies section starts collapsed.
        hideTermsOption();
    }

    private void setUpForMySubscriptions(View view) {
        view.findViewById(R.id.cv_my_subscriptions).setVisibility(View.VISIBLE);
        ll_subscriptions_header = view.findViewById(R.id.ll_parent_my_subscriptions);
        ll_subscriptions_header.setOnClickListener(this);

        rl_subscriptions_expanded_layout = view.findViewById(R.id.ll_subscriptions_expanded_layout);
        ll_subscription_details = rl_subscriptions_expanded_layout.findViewById(R.id.ll_subscriptions_details);
        progress_bar_subscription = rl_subscriptions_expanded_layout.findViewById(R.id.progress_bar_subscription);

        // Collapses the section after its views are assigned; hideSubscriptions needs all of them.
        hideSubscriptions();
    }

    private void setUpForMyLedger(@NonNull View view) {
        if (shouldDisplayMyLedger()) {
            // The ledger body is inflated with no parent and handed to the card. presentMyLedger
            // later finds the balance and button views inside this same instance.
            ledgerContent = LayoutInflater.from(requireContext()).inflate(R.layout.layout_my_ledger_expanded, null);
            myLedger = view.findViewById(R.id.cv_my_ledger);
            myLedger.setHeaderText(getStringFromResourceWrapper(R.string.my_ledger));
            // The lambdas give the card onMyLedgerExpand (collapse the other sections), analytics
            // tracking and getMyLedger. They return Unit because the card takes Kotlin function
            // types.
            myLedger.setup(
                    R.string.my_ledger_loading,
                    R.string.my_ledger_retry_button,
                    R.string.my_ledger_no_data,
                    accordianHideDrawable,
                    accordianShowDrawable,
                    ledgerContent,
                    () -> onMyLedgerExpand(), null, () -> trackAccordianTappedAnalytics(), () -> getMyLedger());
        } else {
            view.findViewById(R.id.cv_my_ledger).setVisibility(View.GONE);
        }
    }

    private void setUpForChangeBuilding(View view) {

        // Users who cannot switch buildings never see the card, and the section's fields stay
        // null; the show and hide helpers check for that.
        if (!cbreConfig.getUserModel().canToggleBuilding) {
            view.findViewById(R.id.cv_change_building).setVisibility(View.GONE);
            return;
        }

        ll_change_building_header = view.findViewById(R.id.ll_changeBuildingHeader);
        ll_change_building_header.setOnClickListener(this);

        ll_change_building_expanded_layout = view.findViewById(R.id.ll_change_building_expanded_layout);
        ll_change_building_loading_holder = view.findViewById(R.id.changeBuildingLoadingHolder);
        ll_change_building_retry_holder = view.findViewById(R.id.changeBuildingRetryHolder);
        ll_change_building_content_holder = view.findViewById(R.id.changeBuildingContentHolder);

        buildingForm = view.findViewById(R.id.buildingField);
        tenantField = view.findViewById(R.id.tenantField);
        changeBuildingButton = view.findViewById(R.id.b_changeBuilding);
        changeBuildingButton.setOnClickListener(v -> {
            // Does nothing until a tenant has been picked; changeBuildingResetTenantsSelector also
            // keeps the button disabled until then.
            if (selectedTenant == null) return;
            ResponseCallback<String> callBack = new ResponseCallback<String>() {
                // Called after the tenancy change succeeds: it records the new building in the
                // user model before its data is fetched.
                public void onTenancyChanged(String response) {
                    UserModel userModel = cbreConfig.getUserModel();
                    userModel.buildingID = selectedBuilding.id;
                    userModel.buildingName = selectedBuilding.name;
                    cbreConfig.saveUserModel(userModel);

                    // The new building's data is loaded first, so the app restarts in it (home
                    // reloads the building of the stored data).
                    new BuildingRepository().fetchBuildingData(selectedBuilding.id, new ResponseCallback<BuildingDataModel>() {
                        @Override
                        public void onSuccess(BuildingDataModel buildingData) {
                            cbreConfig.setBuildingData(buildingData);
                            // The building data is stored before this check, so it is kept even if
                            // the fragment was detached meanwhile; only the restart needs an
                            // attached fragment. Starting the splash activity and finishing this
                            // one reloads the app in the new building.
                            if (!isAdded()) return;
                            Intent intentSplash = new Intent(requireActivity(), SplashActivity.class);
                            startActivity(intentSplash);
                            requireActivity().finish();
                        }

                        @Override
                        public void onError(app.network.ErrorResponse errorResponse) {
                            // The user model already points to the new building at this point;
                            // only the building-data fetch failed.
                            showError(getStringFromResourceWrapper(R.string.generic_error_message));
                        }
                    });
                }

                @Override
                public void onSuccess(String response) {
                    onTenancyChanged(response);
                }

                @Override
                public void onError(app.network.ErrorResponse errorResponse) {
                    showError(getStringFromResourceWrapper(R.string.generic_error_message));
                }
            };

            // The server receives only the tenant id; the building is taken from selectedBuilding
            // when the reply arrives.
            changeBuildingRepository.setTenancyChange(selectedTenant.id, callBack);
        });

        CustomButton retryButton = view.findViewById(R.id.b_changeBuildingRetry);
        // Retry runs the whole fetch again: the list is cleared, the loader shown and the request
        // sent.
        retryButton.setOnClickListener(v -> getListOfTenants());

        // The section starts collapsed; it is expanded and filled only when the header is tapped.
        hideChangeBuilding();
    }

    private void changeBuildingInitSelectors() {
        UserModel userModel = cbreConfig.getUserModel();
        // Builds one option per fetched building, in list order, and marks the user's current
        // building as selected.
        List<QuantityPriceOption> buildingOptions = new ArrayList<>(listOfBuildings.size());
        for (BuildingData building : listOfBuildings) {
            QuantityPriceOption option = new QuantityPriceOption(building.getName(), null, null);
            // TextUtils.equals tolerates nulls. When no building matches, selectedBuilding keeps
            // whatever value it already had, which may be null.
            boolean isSelected = TextUtils.equals(building.id, userModel.buildingID);
            option.setSelected(isSelected);
            if (option.isSelected()) {
                selectedBuilding = building;
            }
            buildingOptions.add(option);
        }


        // The index is checked against the list before use. Picking a building rebuilds the tenant
        // selector for it and clears the tenant value shown.
        setUpForChangeBuildingField(buildingForm, buildingOptions, selectedIndex -> {
            if (selectedIndex < listOfBuildings.size()) {
                selectedBuilding = listOfBuildings.get(selectedIndex);
                changeBuildingResetTenantsSelector(selectedBuilding);
                tenantField.setValue(FormFieldValue.EmptyValue.INSTANCE);
            }
        });
        // Fills the tenant selector for the preselected building, or disables it when there is
        // none.
        changeBuildingResetTenantsSelector(selectedBuilding);

    }

    private void changeBuildingResetTenantsSelector(BuildingData buildingData) {
        // A local copy is captured by the selection lambda, so indexes always refer to this
        // building's tenants even after a later reset.
        ArrayList<TenantData> tenants = new ArrayList<>();
        if (buildingData != null && buildingData.tenants != null) {
            tenants.addAll(buildingData.tenants);
            tenantField.setAlpha(1f);
            tenantField.setEnabled(true);
        } else {
            tenantField.setAlpha(0.4f);
            tenantField.setEnabled(false);
        }
        List<QuantityPriceOption> tenantList = new ArrayList<>(tenants.size());
        for (TenantData tenant : tenants) {
            QuantityPriceOption option = new QuantityPriceOption(tenant.getDisplayOrName());
            // The current tenant is only shown as selected; selectedTenant is not set here, so the
            // change button stays disabled until the user picks a tenant.
            boolean isSelected = TextUtils.equals(buildingDataModel.tenantID, tenant.id);
            option.setSelected(isSelected);
            tenantList.add(option);
        }

        setUpForChangeBuildingField(tenantField, tenantList, selectedIndex -> {
            if (selectedIndex < tenants.size()) {
                selectedTenant = tenants.get(selectedIndex);

                changeBuildingButton.setAlpha(1f);
                changeBuildingButton.setEnabled(true);
            }
        });

        // Every reset disables the change button at 40 % opacity; only a tenant selection made
        // after this enables it again.
        changeBuildingButton.setAlpha(0.4f);
        changeBuildingButton.setEnabled(false);

    }

    private void setUpForChangeBuildingField(SelectionFormFieldView selectionFormFieldView, List<QuantityPriceOption> quantityPriceOptionsList, SelectionFormFieldView.SelectionListener listener) {
        // Shared setup for the building and tenant selectors: options, fragment manager for the
        // picker, and the index listener.
        selectionFormFieldView.setQuantityEnabled(true);
        selectionFormFieldView.setFragmentManager(getParentFragmentManager());
        selectionFormFieldView.setOptions(quantityPriceOptionsList);
        selectionFormFieldView.setListener(listener);
    }

    @NonNull
    private Unit onMyLedgerExpand() {
        hideHidAccordian();
        hideMyQRCode();
        hideInterestccordian();
        hideNotificationDetails();
        hidePersonalDetails();
        hideClearDataOption();
        hideTermsOption();
        hideSupportOption();
        hideSubscriptions();
        hideChangeBuilding();
        hidePaymentOption();
        return Unit.INSTANCE;
    }

    private void hideClearDataOption() {
        // Also resets its toggle to 0, so the next header tap opens the section again.
        ll_my_account.setVisibility(View.GONE);
        ivArrow5.setImageResource(R.drawable.down_arrow);
        ll_parent_data.setBackground(accordianShowDrawable);
        showHideClearData = 0;
    }

    /**
     * Hide payment option.
     */
    private void hidePaymentOption() {
        ll_credit_card.setVisibility(View.GONE);
        ivArrow4.setImageResource(R.drawable.down_arrow);
        ll_parent_payment.setBackground(accordianShowDrawable);
        showHidePayment = 0;
    }

    /**
     * Hide personal details.
     */
    private void hidePersonalDetails() {
        ivArrow.setImageResource(R.drawable.down_arrow);
        ll_my_details.setVisibility(View.GONE);
        ll_parent_personal.setBackground(accordianShowDrawable);
        showHidePersonalDetail = 0;
    }

    /**
     * Hide notification details.
     */
    private void hideNotificationDetails() {
        llNotification.setVisibility(View.GONE);
        ivArrow3.setImageResource(R.drawable.down_arrow);
        ll_parent_notification.setBackground(accordianShowDrawable);
    }

    /**
     * Hide my qrcode.
     */
    private void hideMyQRCode() {
        // Asks for a new code even while hiding. If the reply is handled after the section below
        // is GONE, displayQRCode refreshes the bitmap without starting the countdown. The secure
        // flag is cleared and the timer stopped so nothing runs while the code is hidden.
        makeCallToQRCodeAPI();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        progress.stop();
        ivArrow6.setImageResource(R.drawable.down_arrow);
        ll_my_qr_code.setVisibility(View.GONE);
    }

    private void hideSubscriptions() {
        // The subscription views are only assigned when this flag is on, so the method does
        // nothing otherwise.
        if (!buildingDataModel.enable_stripe_subscriptions) return;
        showSubscriptions = false;
        progress_bar_subscription.setVisibility(View.GONE);
        ll_subscriptions_header.setExpanded(false);
        rl_subscriptions_expanded_layout.setVisibility(View.GONE);
        ll_subscriptions_header.setBackground(accordianShowDrawable);
        // Removes the items from the previous opening, so showSubscriptions can append a fresh set
        // without duplicates.
        ll_subscription_details.removeAllViews();
        CustomTextView twNoSubscriptionMsg = rl_subscriptions_expanded_layout.findViewById(R.id.txt_no_subscription_title);
        twNoSubscriptionMsg.setVisibility(View.GONE);
        twNoSubscriptionMsg = rl_subscriptions_expanded_layout.findViewById(R.id.txt_no_subscription_message);
        twNoSubscriptionMsg.setVisibility(View.GONE);
    }

    private void hideChangeBuilding() {
        // The header is null when the user cannot switch buildings, because setUpForChangeBuilding
        // returned early.
        if (ll_change_building_header != null) {
            ll_change_building_header.setExpanded(false);
            ll_change_building_expanded_layout.setVisibility(View.GONE);
            ll_change_building_header.setBackground(accordianHideDrawable);
        }
    }

    private void hideMyLedger() {
        // myLedger is only assigned when this same check passes in setUpForMyLedger.
        if (shouldDisplayMyLedger()) {
            myLedger.collapse();
        }
    }

    private void hideHidAccordian() {
        llHidItem.setVisibility(View.GONE);
        ivHidAccordianArrow.setImageResource(R.drawable.down_arrow);
        rlHidAccordian.setBackground(accordianShowDrawable);
        showHideHidAccordian = 0;
    }

    private void hideInterestccordian() {
        llInterestItem.setVisibility(View.GONE);
        ivInterestAccordianArrow.setImageResource(R.drawable.down_arrow);
        rlInterestAccordian.setBackground(accordianShowDrawable);
        showInterestAccordian = false;
    }

    /**
     * Hide support option.
     */
    private void hideSupportOption() {
        // The HKL support views are only found for the HKL client, so for other clients this does
        // nothing.
        if (ClientConfig.client == AppConsts.CLIENT.HKL) {
            ivArrow_help_HKL.setImageResource(R.drawable.down_arrow);
            ll_parent_help_support_HKL.setBackground(accordianShowDrawable);
            ll_help_support_HKL.setVisibility(View.GONE);
        }
    }

    private void hideTermsOption() {
        ll_policies_header.setExpanded(false);
        ll_policies_expanded_layout.setVisibility(View.GONE);
        ll_policies_header.setBackground(accordianHideDrawable);
    }

    /**
     * True when any present single policy is optional, or when any vendor policy exists at all.
     */
    private boolean isThereNonMandatoryPolicy(Policies policies) {
        return (policies.termsPolicy != null && !policies.termsPolicy.isMandatory)
                || (policies.privacyPolicy != null && !policies.privacyPolicy.isMandatory)
                || (policies.generalVendorPolicy != null && !policies.generalVendorPolicy.isMandatory)
                || policies.hasVendorPolicies();
    }

    private void launchTermsActivity(Policy policy, boolean acceptTerms) {
        startActivity(
                ActivityTerms.createIntent(
                        getContext(),
                        policy,
                        acceptTerms ? ActivityTerms.Mode.WRITE : ActivityTerms.Mode.READ
                )
        );
    }

    private void launchMultiTermsActivity() {
        startActivity(
                MultiTermsActivity.createIntent(
                        getContext(),
                        MultiTermsActivity.Mode.WRITE
                )
        );
    }

    /**
     * Add observer.
     */
    private void addObserver() {
        // Registers for the profile-save, avatar, clear-data and QR replies; update() tells them
        // apart by notifier type.
        ProfileSaveNotifier.getInstance().addObserver(this);
        AvatarChangeNotifier.getInstance().addObserver(this);
        AvatarLoadNotifier.getInstance().addObserver(this);
        ClearDataNotifier.getInstance().addObserver(this);
        QrCodeNotifier.getInstance().addObserver(this);
    }

    /**
     * Delete observer.
     */
    private void deleteObserver() {
        ProfileSaveNotifier.getInstance().deleteObserver(this);
        AvatarChangeNotifier.getInstance().deleteObserver(this);
        AvatarLoadNotifier.getInstance().deleteObserver(this);
        ClearDataNotifier.getInstance().deleteObserver(this);
        QrCodeNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        // The router may be null, so each navigation branch checks it before use.
        final FragmentNavigator navigationActions = getFragmentRouter();
        if (v.getId() == R.id.btnSave) {
            validatePersonalDetails();
        } else if (v.getId() == R.id.btnSaveInterests) {
            saveInterestGroups();
        } else if (v.getId() == R.id.rl_payment_option) {
            startManageCardFragment();
        } else if (v.getId() == R.id.ll_parent_qr_code) {
            // Toggles the QR section first and then collapses every other section directly,
            // without calling hideMyQRCode, so the toggle's result is not undone.
            showHideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hidePersonalDetails();
            hideNotificationDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.launch_event_scanner) {
            if (navigationActions != null) {
                navigationActions.startEventScanFragment();
            }
        } else if (v.getId() == R.id.ll_parent_personal) {
            showHidePersonalDetail();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hideNotificationDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.tv_dummy_personal) {
            showHidePersonalDetail();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hideNotificationDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
        } else if (v.getId() == R.id.ll_parent_notification) {
            showHideNotification();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hidePersonalDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.ll_parent_payment) {
            showHidePaymentOPtion();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hideNotificationDetails();
            hidePersonalDetails();
            hideClearDataOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.ll_parent_my_subscriptions) {
            showHideSubscriptionOption();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hidePersonalDetails();
            hideNotificationDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideSupportOption();
            hideTermsOption();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.tvChangeProfile) {

            // Only the first picked URI is used; an empty pick does nothing.
            ImageSelectionBottomSheet bottomSheet = ImageSelectionBottomSheet.newInstance(imageUris -> {
                if (!imageUris.isEmpty()) {
                    processImage((Uri) imageUris.get(0));
                }
            }, SelectMode.SINGLE);
            bottomSheet.show(requireFragmentManager(), null);
        } else if (v.getId() == R.id.ll_parent_data) {
            showHideClearData();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hideNotificationDetails();
            hidePersonalDetails();
            hidePaymentOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.rl_clear_data) {
            // Erasing needs a confirmation in the dialog first.
            openDialogForClearDataOne();
        } else if (v.getId() == R.id.rl_Help_Support) {
            if (navigationActions != null) {
                navigationActions.startFeedbackFragment();
            }
        } else if (v.getId() == R.id.rl_feedback_HKL) {
            if (navigationActions != null) {
                navigationActions.startFeedbackFragment();
            }
        } else if (v.getId() == R.id.ll_parent_help_support_HKL) {
            showHideSupportOption();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hidePersonalDetails();
            hideNotificationDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideTermsOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.ll_parent_terms_policies) {
            showHideTermsOption();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hidePersonalDetails();
            hideNotificationDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.rl_contact_us_HKL) {

            // Contact us is shown as a dialog fragment on the activity's fragment manager.
            FragmentContactUs contactUsFragment = FragmentContactUs.newInstance();
            contactUsFragment.show(requireActivity().getSupportFragmentManager(), contactUsFragment.getTag());

        } else if (v.getId() == R.id.ll_changeBuildingHeader) {
            showHideChangeBuilding();
            hideTermsOption();
            hideMyQRCode();
            hideHidAccordian();
            hideInterestccordian();
            hidePersonalDetails();
            hideNotificationDetails();
            hidePaymentOption();
            hideClearDataOption();
            hideSupportOption();
            hideSubscriptions();
            hideMyLedger();
            trackAccordianTappedAnalytics();

        } else if (v.getId() == R.id.rl_hid_accordian) {
            showHideHidAccordian();
            hideMyQRCode();
            hideInterestccordian();
            hideNotificationDetails();
            hidePersonalDetails();
            hideClearDataOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hidePaymentOption();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.rl_interest_accordian) {
            toggleInterestAccordian();
            hideHidAccordian();
            hideMyQRCode();
            hideNotificationDetails();
            hidePersonalDetails();
            hideClearDataOption();
            hideTermsOption();
            hideSupportOption();
            hideSubscriptions();
            hideChangeBuilding();
            hidePaymentOption();
            hideMyLedger();
            trackAccordianTappedAnalytics();
        } else if (v.getId() == R.id.rl_hid_item) {
            if (navigationActions != null) {
                // Opens the HID screen with the argument 2.
                navigationActions.startHidMainFragment(2);
            }
        }
    }

    /**
     * Dismiss crop view.
     */
    private void dismissCropView() {
        // Restores the scroll view hidden by processImage.
        rlCropView.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
    }

    /**
     * Process image.
     *
     * @param imageUri the image uri
     */
    private void processImage(@NonNull final Uri imageUri) {
        // Swaps the scroll view for the crop overlay. The image loads in the background, and the
        // button listeners are set again on each call, replacing those from an earlier crop.
        rlCropView.setVisibility(View.VISIBLE);
        sv.setVisibility(View.GONE);
        View view = requireView();
        final CropImageView cropImageView = view.findViewById(R.id.cropimageview);

        cropImageView.setImageUriAsync(imageUri);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSave = view.findViewById(R.id.btn_save);
        btnCancel.setOnClickListener(view1 -> dismissCropView());
        btnSave.setOnClickListener(view1 -> {
            dismissCropView();
            // The overlay is closed first, then the cropped bitmap is encoded and uploaded.
            uploadCroppedImage(cropImageView.getCroppedImage());
        });
    }

    /**
     * Upload cropped image.
     *
     * @param bitmap the bitmap
     */
    private void uploadCroppedImage(@Nullable final Bitmap bitmap) {
        try {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 85 into memory; any exception while encoding is printed and stops
            // the upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            final byte[] byteArray = stream.toByteArray();
            final String encodedImage =
                    Base64.encodeToString(byteArray, Base64.DEFAULT);
            makeCallToUploadProfilePicAPI(encodedImage);
        } catch (@NonNull final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validate personal details.
     */
    private void validatePersonalDetails() {
        // Trimmed values are stored in the fields so the reply handlers can reuse them.
        firstName = etFirstName.getText().trim();
        lastName = etLastName.getText().trim();
        companyName = buildingDataModel.tenant;
        mobileNumber = etMobile.getText().trim();
        emailAddress = etEmail.getText().trim();
        // Reads the title of the selected country option and maps it back to a bare code through
        // getCountryCode.
        String ccode = getCountryCode(((FormFieldValue.SelectionValue) spinnerCountryCode.getValue()).getSelection().getFirst());

        List<String> list = Arrays.asList(firstName, lastName, ccode, mobileNumber, emailAddress);
        ArrayList<String> pendingArrayList = new ArrayList<>(list);

        // When nothing has changed, the method returns without a message, before the notification
        // and field checks.
        if (currentPersonalDetails.equals(pendingArrayList)) {
            return;
        }

        // Builds a comma-separated list of channel codes: mail is 1, SMS is 2 and push is 3. For
        // example, mail and push give "1", then "1,3"; SMS and push give "2", then "2,3".
        String userNotification = "";
        if (!buildingDataModel.disable_visitor_access.equalsIgnoreCase("1")) {
            if (cb_mail.isChecked()) {
                userNotification = userNotification + "1";
            }
            if (cb_sms.isChecked()) {
                if (cb_mail.isChecked()) {
                    userNotification = userNotification + "," + "2";
                } else {
                    userNotification = userNotification + "2";
                }
            }
            if (cb_notification.isChecked()) {
                if (cb_mail.isChecked() || cb_sms.isChecked()) {
                    userNotification = userNotification + "," + "3";
                } else {
                    userNotification = userNotification + "3";
                }
            }
            // At least one channel must be chosen while visitor access is enabled; otherwise an
            // error is shown and nothing is sent.
            if (!cb_sms.isChecked() && !cb_mail.isChecked() && !cb_notification.isChecked()) {
                showError(getStringFromResourceWrapper(R.string.toast_visitor_text));
                return;
            }
        } else {
            userNotification = "";
        }
        // Checks run in a fixed order and only the first failure is reported.
        if (firstName.equals("")) {
            showError(getStringFromResourceWrapper(R.string.toast_enter_first_name));
        } else if (firstName.length() < 2) {
            showError(getStringFromResourceWrapper(R.string.toast_atleast_char));
        } else if (lastName.equals("")) {
            showError(getStringFromResourceWrapper(R.string.toast_enter_last_name));
        } else if (lastName.length() < 2) {
            showError(getStringFromResourceWrapper(R.string.toast_atleast_char));
        } else if (companyName.equals("")) {
            showError(getStringFromResourceWrapper(R.string.toast_company));
        } else if (mobileNumber.equals("")) {
            showError(getStringFromResourceWrapper(R.string.toast_enter_mobile));
        } else if (mobileNumber.length() < userModel.mobileMin || mobileNumber.length() > userModel.mobileMax) {
            showError(getStringFromResourceWrapper(R.string.toast_valid_mobile));
        } else if (emailAddress.equals("")) {
            showError(getStringFromResourceWrapper(R.string.toast_enter_email));
        } else if (!Pattern.matches("[a-zA-Z0-9.!#$%&'*+-/=?^_`{|}~]+@[A-Za-z0-9.-]+\\.+[a-z.]+", emailAddress)) {
            showError(getStringFromResourceWrapper(R.string.toast_valid_email));
        } else {
            if (Pattern.matches("[a-zA-Z0-9.!#$%&'*+-/=?^_`{|}~]+@[A-Za-z0-9.-]+\\.+[a-z.]+", emailAddress)) {
                String domain = emailAddress.substring(emailAddress.lastIndexOf("@"));
                // A null or empty domain list accepts any address; otherwise an address outside
                // the list is rejected and the email field is focused.
                if (userModel.domainList != null && userModel.domainList.size() > 0 && !userModel.domainList.contains(domain)) {
                    showError(getStringFromResourceWrapper(R.string.toast_work_email));
                    etEmail.setSelected(true);
                    etEmail.requestFocus();
                } else {
                    checkForInternetConnection(userNotification);
                }
            } else {
                checkForInternetConnection(userNotification);
            }
        }
    }

    /**
     * Check for internet connection.
     */
    private void checkForInternetConnection(String userNotification) {
        // Runs the create-user call only when a network is available; the lambda reads the mobile
        // and email fields set by validatePersonalDetails.
        AppUiUtils.runIfNetworkAvailable(
                getActivity(),
                () -> makeCallToCreateUserAPI(mobileNumber, emailAddress, userNotification));
    }


    /**
     * Gets the country code.
     *
     * @param country_prefix the country prefix
     * @return the country code
     */
    private String getCountryCode(final String country_prefix) {
        // Finds the option whose title matches and returns the code at the same index of
        // listCountryCode, so both lists must keep the order built in initializeControls. It
        // returns "" when nothing matches.
        for (int i = 0; i < spinnerCountryCode.getOptions().size(); i++) {
            if (spinnerCountryCode.getOptions().get(i).getTitle() == country_prefix) {
                return buildingDataModel.listCountryCode.get(i).countryCode;
            }
        }
        return "";
    }

    /**
     * Open dialog to confirm erasing the user's data.
     */
    private void openDialogForClearDataOne() {
        // The dialog is not cancelable (false). Erase starts the erase call; Cancel does nothing.
        AppUiUtils.showTextDialog(
                getActivity(),
                getStringFromResourceWrapper(R.string.erase_data),
                getStringFromResourceWrapper(R.string.clear_confirmation1),
                getStringFromResourceWrapper(R.string.erase),
                getStringFromResourceWrapper(R.string.cancel),
                false,
                new DialogActionListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        makeCallToEraseDataAPI();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Toggle interest accordian.
     */
    private void toggleInterestAccordian() {
        showInterestAccordian = !showInterestAccordian;
        if (showInterestAccordian) {
            showInterestAccordian();
        } else {
            hideInterestccordian();
        }
    }

    /**
     * Show hide hid accordian.
     */
    private void showHideHidAccordian() {
        // Expands on 0, collapses on 1 and flips the state each time; the other int toggles below
        // work the same way.
        if (showHideHidAccordian == 0) {
            showHideHidAccordian = 1;
            showHidAccordian();
        } else if (showHideHidAccordian == 1) {
            showHideHidAccordian = 0;
            hideHidAccordian();
        }
    }

    /**
     * Show interest accordian.
     */
    private void showInterestAccordian() {
        llInterestItem.setVisibility(View.VISIBLE);
        ivInterestAccordianArrow.setImageResource(R.drawable.up_arrow);
        rlInterestAccordian.setBackground(accordianHideDrawable);
    }

    /**
     * Show hide my qrcode.
     */
    private void showHideMyQRCode() {
        // Clears the old bitmap before asking for a new code, so an expired code is never shown
        // while the new one loads.
        if (!showHideMyQRCode) {
            showHideMyQRCode = true;
            hideMyQRCode();
        } else if (showHideMyQRCode) {
            showHideMyQRCode = false;
            ivQR.setImageResource(0);
            showMyQRCode();
        }
    }

    /**
     * Show hide clear data.
     */
    private void showHideClearData() {
        if (showHideClearData == 0) {
            showHideClearData = 1;
            showClearDataOption();
        } else if (showHideClearData == 1) {
            showHideClearData = 0;
            hideClearDataOption();
        }
    }

    /**
     * Show hide notification.
     */
    private void showHideNotification() {
        if (showHideNotification == 0) {
            showHideNotification = 1;
            showNotificationDetails();
        } else if (showHideNotification == 1) {
            showHideNotification = 0;
            hideNotificationDetails();
        }
    }

    /**
     * Show hide payment option.
     */
    private void showHidePaymentOPtion() {
        if (showHidePayment == 0) {
            showHidePayment = 1;
            showPaymentOption();
        } else if (showHidePayment == 1) {
            showHidePayment = 0;
            hidePaymentOption();
        }
    }

    /**
     * Show hide personal detail.
     */
    private void showHidePersonalDetail() {
        if (showHidePersonalDetail == 0) {
            showHidePersonalDetail = 1;
            showPersonalDetails();
        } else if (showHidePersonalDetail == 1) {
            showHidePersonalDetail = 0;
            hidePersonalDetails();
        }
    }

    private void showHideSubscriptionOption() {

        // Unlike the int toggles, this uses a boolean that showSubscriptions and hideSubscriptions
        // set themselves.
        if (!showSubscriptions) {
            showSubscriptions();
        } else {
            hideSubscriptions();
        }
    }

    /**
     * Show hide support option.
     */
    private void showHideSupportOption() {
        if (showSupport == 0) {
            showSupport = 1;
            showSupportOption();
        } else if (showSupport == 1) {
            showSupport = 0;
            hideSupportOption();
        }
    }

    private void showHideChangeBuilding() {
        if (ll_change_building_expanded_layout != null) {
            // The section's visibility is the only state here. Each opening fetches the tenancy
            // list again, and closing only collapses the section.
            if (ll_change_building_expanded_layout.getVisibility() == View.GONE) {
                getListOfTenants();
                showChangeBuilding();
            } else {
                hideChangeBuilding();
            }
        }
    }

    private void showHideTermsOption() {
        if (showTerms == 0) {
            showTerms = 1;
            showTermsOption();
        } else if (showTerms == 1) {
            showTerms = 0;
            hideTermsOption();
        }
    }

    /**
     * Show notification details.
     */
    private void showNotificationDetails() {
        ivArrow3.setImageResource(R.drawable.up_arrow);
        llNotification.setVisibility(View.VISIBLE);
        ll_parent_notification.setBackground(accordianHideDrawable);
    }

    /**
     * Show payment option.
     */
    private void showPaymentOption() {
        ivArrow4.setImageResource(R.drawable.up_arrow);
        ll_credit_card.setVisibility(View.VISIBLE);
        ll_parent_payment.setBackground(accordianHideDrawable);
    }

    /**
     * Show personal details.
     */
    private void showPersonalDetails() {
        ivArrow.setImageResource(R.drawable.up_arrow);
        ll_my_details.setVisibility(View.VISIBLE);
        ll_parent_personal.setBackground(accordianHideDrawable);
    }

    private void showClearDataOption() {
        ivArrow5.setImageResource(R.drawable.up_arrow);
        ll_my_account.setVisibility(View.VISIBLE);
        ll_parent_data.setBackground(accordianHideDrawable);
    }

    /**
     * Show my qrcode.
     */
    private void showMyQRCode() {
        // The window is made secure before the request, so the code is protected from the first
        // frame it appears.
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        makeCallToQRCodeAPI();
        ivArrow6.setImageResource(R.drawable.up_arrow);
        ll_my_qr_code.setVisibility(View.VISIBLE);
    }

    private void showSubscriptions() {
        // The section expands right away with a spinner, and items are appended when the callback
        // arrives. The request is sent with 0, the ALL status and null.
        progress_bar_subscription.setVisibility(View.VISIBLE);
        showSubscriptions = true;
        SubscriptionRepository connector = new SubscriptionRepository();
        connector.fetchSubscriptions(
                new SubscriptionRequest(
                        0,
                        SubscriptionRepository.SubscriptionStatus.ALL,
                        null
                ),
                new ResponseCallback<ArrayList<SubscriptionDetailsResponse>>() {
                    void openDetails(SubscriptionDetailsResponse item, View view) {
                        SubscriptionDetailsFragment.newInstance(item.mapToSubscriptionDetails()).display(FragmentSetting.this.getActivity());

                    }

                    public void populateSubscriptions(@NonNull ArrayList<SubscriptionDetailsResponse> obj) {

                        progress_bar_subscription.setVisibility(View.GONE);

                        for (SubscriptionDetailsResponse item : obj) {
                            // Adds one row per subscription, in response order; tapping a row
                            // opens that subscription's details screen.
                            final AccordionNavItem accordian = new AccordionNavItem(getContext(), item.subscriptionName, "form");
                            ll_subscription_details.addView(accordian);
                            accordian.setOnClickListener(v -> openDetails(item, v));
                        }
                        // An empty list shows the "no subscription" title and message instead of
                        // rows.
                        if (obj.size() == 0) {
                            View rootView = requireView();
                            final CustomTextView twNoSubscriptionTitle = rootView.findViewById(R.id.txt_no_subscription_title);
                            twNoSubscriptionTitle.setVisibility(View.VISIBLE);
                            final CustomTextView twNoSubscriptionMsg = rootView.findViewById(R.id.txt_no_subscription_message);
                            twNoSubscriptionMsg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<SubscriptionDetailsResponse> response) {
                        populateSubscriptions(response);
                    }

                    @Override
                    public void onError(app.network.ErrorResponse errorResponse) {
                        // A failed request shows the same "no subscription" texts as an empty
                        // list.
                        progress_bar_subscription.setVisibility(View.GONE);
                        CustomTextView twNoSubscriptionTitle = rl_subscriptions_expanded_layout.findViewById(R.id.txt_no_subscription_title);
                        twNoSubscriptionTitle.setVisibility(View.VISIBLE);
                        CustomTextView twNoSubscriptionMsg = rl_subscriptions_expanded_layout.findViewById(R.id.txt_no_subscription_message);
                        twNoSubscriptionMsg.setVisibility(View.VISIBLE);
                    }
                }
        );
        ll_subscriptions_header.setExpanded(true);
        rl_subscriptions_expanded_layout.setVisibility(View.VISIBLE);
        ll_subscriptions_header.setBackground(accordianShowDrawable);
    }

    /**
     * Each opening starts in the loading state; updateChangeBuildingState later swaps in the
     * content or the retry view.
     */
    private void showChangeBuilding() {
        if (ll_change_building_header != null) {
            ll_change_building_header.setExpanded(true);
            ll_change_building_expanded_layout.setVisibility(View.VISIBLE);
            ll_change_building_header.setBackground(accordianShowDrawable);
            ll_change_building_loading_holder.setVisibility(View.VISIBLE);
            ll_change_building_retry_holder.setVisibility(View.GONE);
            ll_change_building_content_holder.setVisibility(View.GONE);
        }
    }

    private void showHidAccordian() {
        llHidItem.setVisibility(View.VISIBLE);
        ivHidAccordianArrow.setImageResource(R.drawable.up_arrow);
        rlHidAccordian.setBackground(accordianHideDrawable);
    }

    /**
     * Show support option.
     */
    private void showSupportOption() {
        if (ClientConfig.client == AppConsts.CLIENT.HKL) {
            ivArrow_help_HKL.setImageResource(R.drawable.up_arrow);
            ll_parent_help_support_HKL.setBackground(accordianHideDrawable);
            ll_help_support_HKL.setVisibility(View.VISIBLE);
        }
    }

    private void showTermsOption() {
        ll_policies_header.setExpanded(true);
        ll_policies_expanded_layout.setVisibility(View.VISIBLE);
        ll_policies_header.setBackground(accordianShowDrawable);
    }

    /**
     * Start manage card fragment.
     */
    private void startManageCardFragment() {
        // Opens card management in edit mode on the activity.
        ManageCardsFragment.newInstance(CardEditMode.EDIT).display(requireActivity());
    }

    /**
     * Make call to create user api.
     *
     * @param mobileNumber     the mobile number
     * @param emailAddress     the email address
     * @param userNotification the user notification
     */
    private void makeCallToCreateUserAPI(final String mobileNumber,
                                         final String emailAddress, final String userNotification) {
        AppUiUtils.runIfNetworkAvailable(
                getContext(), () -> {
                    // Shows the loading state; saveDataAfterWebServiceResponse calls hideLoading.
                    showLoading();
                    // Save the floor selection
                    if (selectedFloor >= 0) {
                        // A floor picked in the default-floor field is saved through the presenter
                        // along with the profile.
                        presenter.selectFloor(selectedFloor);
                    }

                    deviceID = userModel.deviceID;
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("first_name", firstName);
                        jsonObject.put("last_name", lastName);
                        jsonObject.put("email_address", emailAddress);
                        // The prefix is read from the selector again at send time instead of using
                        // the value checked during validation.
                        jsonObject.put("mobile_prefix", getCountryCode(((FormFieldValue.SelectionValue) spinnerCountryCode.getValue()).getSelection().getFirst()));
                        jsonObject.put("tenantid", buildingDataModel.tenantID);
                        jsonObject.put("buildingid", buildingDataModel.buildingID);
                        jsonObject.put("device_token", deviceID);
                        jsonObject.put("mobile_number", mobileNumber);
                        jsonObject.put("device_type", "android");
                        // For example "1,3", or "" when visitor access is disabled.
                        jsonObject.put("user_notification", userNotification);
                        jsonObject.put("action", "setAppUser");
                    } catch (@NonNull final Exception e) {
                        e.printStackTrace();
                    }
                    ApiManager.getInstance().requestCreateUser(getActivity(), jsonObject, true);
                });
    }

    private void makeCallToEraseDataAPI() {
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            // Shows the profile spinner; the ClearDataNotifier branch of update() hides it on
            // failure, or clearData does after its delay.
            progressBar_profile.setVisibility(View.VISIBLE);
            deviceID = userModel.deviceID;
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_token", deviceID);
                // The account to delete is identified only by the stored device token.
                jsonObject.put("action", "deleteMyAccount");
            } catch (@NonNull final Exception e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestErase(getActivity(), jsonObject);
        });
    }

    /**
     * Clear data.
     */
    private void clearData() {
        Context context = getContext();
        // Local data is cleared only while a context is available; the restart below still checks
        // the activity on its own.
        if (context != null) {
            AppUiUtils.clearAppCache(context);
            cbreConfig.clearSession();
            sharedPrefWrapper.clearAll();
        }

        // After one second, the spinner is hidden and the app's launch activity is started with
        // CLEAR_TOP while this activity finishes.
        new Handler().postDelayed(() -> {
            progressBar_profile.setVisibility(View.GONE);
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = getActivity().getBaseContext().getPackageManager().
                        getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                startActivity(intent);
            }
        }, 1000);
    }

    /**
     * Make call to qr code api.
     */
    private void makeCallToQRCodeAPI() {
        if (AppUiUtils.isNetworkAvailable(requireContext())) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "getQrCode");
                // Sends refresh "1" with each request for a QR code.
                jsonObject.put("refresh", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Drops any pending request under the "QRCODE_API_REQUEST" tag before queuing a new
            // one.
            RequestManager.getInstance().cancelAll("QRCODE_API_REQUEST");
            ApiManager.getInstance().requestQrCode(getActivity(), jsonObject);
        } else {
            // Show an alert when there is no network
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.no_network_title)
                    .setMessage(R.string.no_network_message_qr_code)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }
    }

    /**
     * Make call to upload profile pic api.
     *
     * @param encodedImage the encoded image
     */
    private void makeCallToUploadProfilePicAPI(final String encodedImage) {
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {
            progressBar_loadImage.setVisibility(View.VISIBLE);
            final JSONObject jsonObject = new JSONObject();
            try {
                // A null image sends an empty photo value.
                if (encodedImage != null) {
                    Runnable runnable = () -> {
                        try {
                            jsonObject.put("photo", encodedImage);
                        } catch (@NonNull final Exception e) {
                            e.printStackTrace();
                        }
                    };
                    runnable.run();
                } else {
                    jsonObject.put("photo", "");
                }

                // The reply is handled in update() under the avatar notifiers, which hide
                // progressBar_loadImage.
                jsonObject.put("action", "update_avatar");
            } catch (@NonNull final Exception e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestUploadProfilePic(getActivity(), jsonObject);
        });
    }

    private void makeCallToGetProfilePic() {
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {
            progressBar_loadImage.setVisibility(View.VISIBLE);
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "get_avatar");
            } catch (@NonNull final Exception e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestGetProfilePic(getActivity(), jsonObject);
        });
    }

    /**
     * New instance fragment my profile.
     *
     * @return the fragment my profile
     */
    @NonNull
    public static FragmentSetting newInstance(final String title) {
        // The title is read back in getDataFromIntent; a blank title makes the toolbar show the
        // default profile string.
        final FragmentSetting fragMyProfile = new FragmentSetting();
        final Bundle bundle = new Bundle();
        bundle.putString("screen_title", title);
        fragMyProfile.setArguments(bundle);
        return fragMyProfile;
    }


    @Override
    public void update(Observable observable, Object o) {
        // Profile save reply: the spinner is always hidden first, and a null reply shows a generic
        // error.
        if (observable instanceof ProfileSaveNotifier) {
            progressBar_profile.setVisibility(View.GONE);
            if (o == null) {
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }
            ResponseModel responseModel = (ResponseModel) o;
            if (responseModel.status.equalsIgnoreCase("error")) {
                showError(responseModel.message);
            } else {
                // On success, the submitted values are written into the user model and the
                // daily-order data read at start is written back.
                savaDataInSharedPreferences(mobileNumber, emailAddress);
                if (jsonObject != null) sharedPrefWrapper.saveCoffeeData(jsonObject); // a daily order read at start, if there was one
            }
        } else if (observable instanceof AvatarChangeNotifier || observable instanceof AvatarLoadNotifier) {
            progressBar_loadImage.setVisibility(View.GONE);
            if (o == null) {
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }
            // Avatar reply for both upload and load: on success Picasso loads the returned image
            // into the avatar view, and an analytics event is logged.
            ProfilePicModel responseModel = (ProfilePicModel) o;
            if (responseModel.status.equalsIgnoreCase("error")) {
                showError(buildingDataModel.message);
            } else {
                ImageView imageView = requireView().findViewById(R.id.ivImage);
                Picasso.get().load(responseModel.image).into(imageView);
                AnalyticsTracker.logEvent(getActivity(), EventName.UPDATE_AVATAR.getKey(), null);
            }
        } else if (observable instanceof ClearDataNotifier) {
            if (o == null) {
                progressBar_profile.setVisibility(View.GONE);
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            } else {
                ResponseModel dataModel = (ResponseModel) o;
                if (dataModel.status.equalsIgnoreCase("error")) {
                    progressBar_profile.setVisibility(View.GONE);
                    showError(buildingDataModel.message);
                } else {
                    // logged while the user is still signed in: the event goes out with the user's key
                    AnalyticsTracker.logEvent(getActivity(), EventName.CLEAR_DATA.getKey(), null);
                    // Clears local data and restarts the app; see clearData.
                    clearData();
                }
            }
        } else if (observable instanceof QrCodeNotifier) {
            // QR reply: errors show the server's message, and success draws the code.
            if (o == null) {
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }
            ResponseModel responseModel = (ResponseModel) o;
            if (responseModel.status.equalsIgnoreCase("error")) {
                showError(responseModel.message);
            } else {
                displayQRCode(responseModel);
            }
        }
    }

    private void displayQRCode(ResponseModel responseModel) {
        // The HKL client gets a quiet-zone margin of 1; other clients use the encoder's default
        // margin.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if(ClientConfig.client==AppConsts.CLIENT.HKL) {
            hints.put(EncodeHintType.MARGIN, "1");
        }
        Bitmap myBitmap;
        try {
            // Encodes the response data as a 410 × 410 px QR bitmap.
            myBitmap = new BarcodeEncoder().encodeBitmap(responseModel.data, BarcodeFormat.QR_CODE, 410, 410, hints);
        } catch (WriterException e) {
            // On encoding failure, the previous image stays and the countdown is not started.
            return;
        }
        ivQR.setImageBitmap(myBitmap);
        // The countdown starts only while the section is open. When it fires, the timer listener
        // requests a new code and the loop repeats.
        if(ll_my_qr_code.getVisibility()==View.VISIBLE) {
            progress.start();
        }
    }

    private void savaDataInSharedPreferences(String mobileNumber, String emailAddress) {
        etMobile.setText(mobileNumber);
        // The display name is first and last name joined by one space, for example "Ann Lee".
        userModel.name = firstName + " " + lastName;
        userModel.firstName = firstName;
        userModel.lastName = lastName;
        userModel.mobilePrefix = getCountryCode(((FormFieldValue.SelectionValue) spinnerCountryCode.getValue()).getSelection().getFirst());
        userModel.mobileNumber = mobileNumber;
        userModel.emailAddress = emailAddress;
        userModel.buildingLat = buildingDataModel.buildingLatitude;
        userModel.buildingLong = buildingDataModel.buildingLongitude;
        // Booleans are stored as "true" or "false", which is the form initializeControls reads
        // back with equalsIgnoreCase("true").
        userModel.isEmailChecked = "" + cb_mail.isChecked();
        userModel.isSMSChecked = "" + cb_sms.isChecked();
        userModel.isNotificationChecked = "" + cb_notification.isChecked();
        cbreConfig.saveUserModel(userModel);
        // Shows the success text through showError.
        showError(getStringFromResourceWrapper(R.string.toast_details));
        AnalyticsTracker.logEvent(
                getActivity(),
                EventName.UPDATE_MY_PROFILE.getKey(),
                null);
    }

    public void saveDataAfterWebServiceResponse(Object obj) {
        // Always ends the loading state started in makeCallToCreateUserAPI, whatever the reply.
        hideLoading();
        if (obj == null) {
            showError(getStringFromResourceWrapper(R.string.error));
        } else {
            ResponseModel responseModel = (ResponseModel) obj;
            if (responseModel.status.equalsIgnoreCase("error")) {
                showError(responseModel.message);
            } else {
                // When daily-order data exists, it is sent first and the local save waits for the
                // ProfileSaveNotifier reply; otherwise the values are saved at once.
                if (this.jsonObject != null) {
                    try {
                        checkForInternetConnection(jsonObject, "daily");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    savaDataInSharedPreferences(mobileNumber, emailAddress);
                }
            }
        }
    }

    private void saveInterestGroups() {
        // Sends the current values of the interest fields only when a network is available;
        // success comes back through showInterestGroupsUpdatedMsg.
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> presenter.saveInterestGroups(llInterestContainer.getData()));
    }

    /**
     * Returns Unit so it can be passed as a Kotlin function callback to the ledger card.
     */
    private Unit trackAccordianTappedAnalytics() {
        AnalyticsTracker.trackEvent(getContext(),
                EventName.MY_PROFILE_ACCORDIAN_TAPPED.getKey(),
                EventCategory.MY_PROFILE.getKey(),
                null);
        return Unit.INSTANCE;
    }

    private boolean shouldDisplayMyLedger() {
        // True only for one specific client build; the HOST check never changes the result.
        return ClientConfig.client != AppConsts.CLIENT.HOST && ClientConfig.client == AppConsts.CLIENT.THE_CAMELLIAS;
    }

    private void checkForInternetConnection(JSONObject jsonObject, String action) {
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {
            // Shows the profile spinner, which the ProfileSaveNotifier branch of update() hides.
            progressBar_profile.setVisibility(View.VISIBLE);
            makeCallToDailyOrderAPI(jsonObject);
        });
    }

    private void makeCallToDailyOrderAPI(@NonNull JSONObject params) {
        // Each step checks for a network again before sending the daily-order request.
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> ApiManager.getInstance().requestDailyOrder(getActivity(), params, "daily"));
    }

    @Override
    public void presentFloors(List<QuantityPriceOption> quantityPriceOptionList) {
        defaultFloorField.setOptions(quantityPriceOptionList);
        defaultFloorField.setVisibility(View.VISIBLE);
        // Stores the option id, not its index: picking index 2 whose option id is 17 sets
        // selectedFloor to 17.
        defaultFloorField.setListener(selectedIndex -> selectedFloor = quantityPriceOptionList.get(selectedIndex).getId());
    }

    @Override
    public void handleGetInterestGroupFailure() {
        // A failed load hides the whole interest accordion header, not just its spinner.
        progressBarInterestGroup.setVisibility(View.GONE);
        rlInterestAccordian.setVisibility(View.GONE);
    }

    /**
     * Show interest groups.
     */
    @Override
    public void showInterestGroups(List<CustomField> customFieldList) {
        progressBarInterestGroup.setVisibility(View.GONE);
        llInterestContainer.setVisibility(View.VISIBLE);
        // Fields are set up only when a fragment manager is available; otherwise the container is
        // shown empty.
        if (getFragmentManager() != null) {
            llInterestContainer.setupFields(getFragmentManager(), customFieldList, null);
        }
    }

    /**
     * Show interest groups updated message.
     */
    @Override
    public void showInterestGroupsUpdatedMsg() {
        // Uses showError to show a success message.
        showError(getStringFromResourceWrapper(R.string.interest_groups_updated_msg));
    }

    @Override
    public void presentMyLedger(WinHmsLedgerResponse ledgerResponse) {

        // The header is replaced with a version that includes the membership id; a failure puts
        // the plain title back.
        this.myLedger.setHeaderText(getStringFromResourceWrapper(R.string.my_ledger_with_membership_id, ledgerResponse.getMembershipId()));

        final CustomTextView balance = ledgerContent.findViewById(R.id.my_ledger_balance);
        // The formatted balance is trimmed so surrounding whitespace from the format does not
        // show.
        balance.setText(getStringFromResourceWrapper(R.string.my_ledger_balance, "", buildingDataModel.currencySymbol,
                ledgerResponse.getBalanceDisplay(getResources()))
                .trim());
        ledgerContent.findViewById(R.id.b_add_funds).setOnClickListener(view -> {
            final FragmentNavigator navigationActions = getFragmentRouter();
            if (navigationActions != null) {
                // Add funds opens the concierge screen with the top-up service id converted to a
                // string.
                navigationActions.startConciergeFragment("", "" + ledgerResponse.getTopupServiceId());
            }
        });
        ledgerContent.findViewById(R.id.b_view_transaction).setOnClickListener(v -> LedgerTransactionsFragment.Companion.newInstance(ledgerResponse).display(requireActivity()));
        // Switches the card from loading or retry to the content filled in above.
        myLedger.showContent();
    }

    @Override
    public void handleGetMyLedgerFailure() {
        // A failure leaves the card showing retry, which calls getMyLedger again.
        myLedger.showRetry();
        myLedger.setHeaderText(getStringFromResourceWrapper(R.string.my_ledger));
    }

    private Unit getMyLedger() {
        presenter.requestFloors(buildingDataModel.buildingID);
        return Unit.INSTANCE;
    }

    @Override
    public void handleGetFloorsFailure() {
        // A floor failure removes the default-floor field, so no floor can be picked and
        // selectedFloor stays -1.
        defaultFloorField.setVisibility(View.GONE);
    }

    private void getListOfTenants() {
        ResponseCallback<ArrayList<ClientInfoData>> callback = new ResponseCallback<ArrayList<ClientInfoData>>() {

            public void updateListOfBuildings(@Nullable ArrayList<ClientInfoData> response) {
                if (response != null) {
                    for (ClientInfoData clientInfoData : response) {
                        if (clientInfoData.buildings != null) {
                            // Merges the buildings of every client into one flat list; clients
                            // without buildings are skipped.
                            listOfBuildings.addAll(clientInfoData.buildings);
                        }
                    }
                }
                updateChangeBuildingState();
            }

            @Override
            public void onSuccess(ArrayList<ClientInfoData> response) {
                updateListOfBuildings(response);
            }

            @Override
            public void onError(app.network.ErrorResponse errorResponse) {
                // The list was cleared before the request, so an error always leads to the retry
                // view.
                updateChangeBuildingState();
            }
        };

        ll_change_building_loading_holder.setVisibility(View.VISIBLE);
        ll_change_building_retry_holder.setVisibility(View.GONE);
        ll_change_building_content_holder.setVisibility(View.GONE);
        // Clearing before each fetch keeps repeated openings and retries from adding duplicate
        // buildings.
        listOfBuildings.clear();
        changeBuildingRepository.getTenancyChange(callback);
    }

    private void updateChangeBuildingState() {
        // Shows the selectors only when at least one building came back; an empty list is treated
        // like a failure and shows retry.
        if (listOfBuildings != null && listOfBuildings.size() > 0) {
            ll_change_building_loading_holder.setVisibility(View.GONE);
            ll_change_building_retry_holder.setVisibility(View.GONE);
            ll_change_building_content_holder.setVisibility(View.VISIBLE);

            changeBuildingInitSelectors();
        } else {
            ll_change_building_loading_holder.setVisibility(View.GONE);
            ll_change_building_retry_holder.setVisibility(View.VISIBLE);
            ll_change_building_content_holder.setVisibility(View.GONE);
        }

    }
}
