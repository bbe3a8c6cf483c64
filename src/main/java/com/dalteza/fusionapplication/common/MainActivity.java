/*
 * MainActivity is the main screen after sign-in. It styles a bottom navigation bar, a floating
 * button and a slide-in menu from the theme, and sends each tap, menu item, deep-link destination
 * or content link to a feature fragment, mostly through the five-argument mapActionToFragment
 * switch. onCreate reads the building, theme, user and auth models from cbreConfig and requests
 * authorization and the app menu. It registers for four singleton observables, whose updates
 * arrive in update() and change authModel, the bottom bar and the email-validation dialog. For HID
 * access it initializes the mobile-keys factory and binds HidService through a ServiceConnection;
 * service callbacks are routed by numeric code to startup and unbind handlers.
 */
package com.dalteza.fusionapplication.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.AppMenuResponse;
import com.dalteza.fusionapplication.data.model.response.LinkResponse;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.data.repository.AppMenuRepository;
import com.dalteza.fusionapplication.externalrequest.Navigator;
import com.dalteza.fusionapplication.externalrequest.NotificationTracker;
import com.dalteza.fusionapplication.feature.buildinginfo.FragmentBuildingInfo;
import com.dalteza.fusionapplication.feature.welterio.WelterioFragment;
import com.dalteza.fusionapplication.feature.comfy.main.ComfyFragment;
import com.dalteza.fusionapplication.feature.concierge.FragmentConciergeServices;
import com.dalteza.fusionapplication.feature.concierge.list.ConciergeListFragment;
import com.dalteza.fusionapplication.feature.documents.FragmentDocuments;
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment;
import com.dalteza.fusionapplication.feature.feedback.FragmentFeedback;
import com.dalteza.fusionapplication.feature.hid.cards.HidCardsFragment;
import com.dalteza.fusionapplication.feature.hid.registration.HidRegistrationFragment;
import com.dalteza.fusionapplication.feature.hid.service.HidService;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsState;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils;
import com.dalteza.fusionapplication.feature.legal.PolicyUpgradeActivity;
import com.dalteza.fusionapplication.feature.dalvinia.DalviNiaMainFragment;
import com.dalteza.fusionapplication.feature.menu.FragmentMenu;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.feature.menu.MenuParamsModel;
import com.dalteza.fusionapplication.feature.myqrcode.FragmentMyQRCode;
import com.dalteza.fusionapplication.feature.news.FragmentNews;
import com.dalteza.fusionapplication.feature.noticeboard.FragmentNoticeBoard;
import com.dalteza.fusionapplication.feature.offers.list.OffersListFragment;
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment;
import com.dalteza.fusionapplication.feature.proxy.ProxyManager;
import com.dalteza.fusionapplication.feature.qrscanner.QrScannerFragment;
import com.dalteza.fusionapplication.feature.scanmenu.FragmentScanMenu;
import com.dalteza.fusionapplication.feature.scanservice.event.EventScanFragment;
import com.dalteza.fusionapplication.feature.scanservice.main.ScanServiceFragment;
import com.dalteza.fusionapplication.feature.servicerequest.FragmentITService;
import com.dalteza.fusionapplication.feature.settings.FragmentSetting;
import com.dalteza.fusionapplication.feature.sharedspace.sharedspace.SharedSpaceFragment;
import com.dalteza.fusionapplication.feature.taxi.TaxiFragment;
import com.dalteza.fusionapplication.feature.taxi.TaxisFragment;
import com.dalteza.fusionapplication.feature.tsr.FragmentTSRWelcome;
import com.dalteza.fusionapplication.feature.tsr.FragmentTSRWizardThree;
import com.dalteza.fusionapplication.feature.urlredirect.UrlRedirectFragment;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationListFragment;
import com.dalteza.fusionapplication.feature.webview.FragmentToolbarWebView;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppResources;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.ViewHeightAnimator;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selbevia.origo.OrigoKeysApiFacade;
import com.selbevia.origo.OrigoKeysApiFactory;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.london.fenchurch.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import gallagher.GallagherManager;
import hidlistener.HidServiceListener;
import hidhelper.HidHelper;
import menuicon.MenuItemIconTargets;
import app.network.ErrorResponse;
import observers.AuthObservable;
import observers.ResponseObservable;
import observers.ScanResultObservable;
import observers.UserObservable;
import constants.OfferTypes;
import policy.PolicyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the FragmentNavigator and the mobile-keys facade for its fragments, and as the listener
 * for HidService updates. Feature screens are mostly opened with a new fragment instance's
 * display(this) call.
 */
public class MainActivity extends Hilt_MainActivity implements Observer, View.OnClickListener, FragmentNavigator, OrigoKeysApiFacade, HidServiceListener {
    /**
     * Empty title used when no menu item supplies one.
     */
    private final String NO_TITLE = "";
    /**
     * Toggle state for the floating button: 0 means the menu is closed and the next tap opens it;
     * 1 means the next tap pops it off the back stack.
     */
    public int menuPressed = 0;
    private FragmentManager fragmentManager;
    private FloatingActionButton fab;
    private BottomNavigationView navigation;
    private UserModel userModel;
    private BuildingDataModel model;
    private ThemeModel themeModel;
    private AuthModel authModel, emailValidationModel;
    /**
     * When non-null, onBackPressed hands the back press to this listener as event 1 instead of
     * running the default back behaviour.
     */
    private IndexEventListener iFragmentListener;
    /**
     * Created once in getDataFromModel. It carries the email-validation model to HomeFragment and
     * FragmentMenu, and startMenuFragment puts that model again before each use.
     */
    private Bundle bundle;
    /**
     * Picasso keeps only weak references to its Target objects, so these fields hold the
     * bottom-bar icon targets until the remote images arrive.
     */
    private Target homeIcon, item1Icon, item2Icon, menuIcon;

    private HidService hidService;
    /**
     * Assigned only in initializeHid, when HID access is enabled. getOrigoScanConfiguration and
     * getReaderConnectionController dereference it, so they may only be used after that
     * assignment.
     */
    private OrigoKeysApiFactory mobileKeysApiFactory;
    /**
     * Set true when the service connects. Set false by unbindHidService and onServiceDisconnected.
     * bindHidService checks it so a second bind is not requested while one is active.
     */
    private boolean hidServiceBound = false;
    /**
     * Created in onCreate just before updateAppMenu first uses it.
     */
    private AppMenuRepository appMenuRepository;

    // Defines callbacks for service binding, passed to bindService()
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to HidService: keep the instance and listen for its updates
            HidService.LocalBinder binder = (HidService.LocalBinder) service;
            // The listener is set before onBindHidService runs, because that method may unbind
            // again right away when the endpoint set-up is not complete.
            hidService = binder.getService();
            hidServiceBound = true;
            hidService.setHidServiceListener(MainActivity.this);
            onBindHidService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the flag lets the next bindHidService call bind again.
            hidServiceBound = false;
            hidService.setHidServiceListener(null);
            hidService = null;
        }
    };

    /**
     * Each tap re-reads the user model from cbreConfig and clears the back stack. For every item
     * except the menu, the email-validation dialog is shown instead of the screen while
     * isEmailValidated equals "0"; a null or any other value lets the tap through. Returning true
     * marks the item as selected, and false is returned only for unknown item ids.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            userModel = cbreConfig.getUserModel();

            final NotificationTracker notificationTracker = NotificationTracker.getInstance(MainActivity.this);
            // The stack is cleared before the validation check, so even a blocked tap empties the
            // back stack.
            clearFragmentStack();

            if (item.getItemId() == R.id.navigation_home) {
                if (userModel != null && userModel.isEmailValidated != null && userModel.isEmailValidated.equals("0")) {
                    AppUiUtils.showValidationDialog(MainActivity.this, emailValidationModel, themeModel);
                } else {
                    loadTenantFragment();
                }
                return true;
            } else if (item.getItemId() == R.id.navigation_concierge) {
                if (userModel != null && userModel.isEmailValidated != null && userModel.isEmailValidated.equals("0")) {
                    AppUiUtils.showValidationDialog(MainActivity.this, emailValidationModel, themeModel);
                } else {
                    notificationTracker.cancelNotifications("concierge");
                    loadNavigationConciergeFragment();
                }
                return true;
            } else if (item.getItemId() == R.id.navigation_custom_1) {
                if (userModel != null && userModel.isEmailValidated != null && userModel.isEmailValidated.equals("0")) {
                    AppUiUtils.showValidationDialog(MainActivity.this, emailValidationModel, themeModel);
                } else {
                    // When the theme defines no action for this slot, nothing opens, but the item
                    // is still reported as selected. Params and category are passed as null, so a
                    // concierge action here uses false for hideSecondtab.
                    if (themeModel.bottom_navigation_custom_action_1 != null) {
                        notificationTracker.cancelNotifications(themeModel.bottom_navigation_custom_action_1);
                        mapActionToFragment(null,
                                themeModel.bottom_navigation_custom_action_1,
                                null,
                                themeModel.bottom_navigation_custom_name_1,
                                null);
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.navigation_custom_2) {
                if (userModel != null && userModel.isEmailValidated != null && userModel.isEmailValidated.equals("0")) {
                    AppUiUtils.showValidationDialog(MainActivity.this, emailValidationModel, themeModel);
                } else {
                    if (themeModel.bottom_navigation_custom_action_2 != null) {
                        notificationTracker.cancelNotifications(themeModel.bottom_navigation_custom_action_2);
                        mapActionToFragment(null,
                                themeModel.bottom_navigation_custom_action_2,
                                null,
                                themeModel.bottom_navigation_custom_name_2,
                                null);
                    }
                }
                return true;
            } else {
                if (item.getItemId() == R.id.navigation_menu) {
                    // The menu item works as a toggle. If the menu fragment is showing, it is
                    // popped at once; otherwise launchMenu opens it, provided a menu list is
                    // cached.
                    FragmentMenu menuFragment = (FragmentMenu) fragmentManager.findFragmentByTag(FragmentMenu.class.getSimpleName());
                    if (menuFragment != null && menuFragment.isVisible()) {
                        fragmentManager.popBackStackImmediate();
                    } else {
                        launchMenu();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Paired with deleteObserver in onDestroy. Every notification from these four observables
     * reaches update(), which tells them apart with instanceof.
     */
    private void addObserver() {
        ScanResultObservable.getInstance().addObserver(this);
        UserObservable.getInstance().addObserver(this);
        ResponseObservable.getInstance().addObserver(this);
        AuthObservable.getInstance().addObserver(this);
    }

    /**
     * Binds the HID service when HID access is enabled and it is not bound yet
     */
    private void bindHidService() {
        // Uses the same gate as initializeHid and startHidService: the building flag or an enabled
        // mobile_access menu action. BIND_AUTO_CREATE creates the service if it is not running.
        if ((cbreConfig.getBuildingData().isHidEnabled || AppUiUtils.isMenuActionEnabled(this, "mobile_access")) && !hidServiceBound) {
            bindService(HidHelper.createServiceIntent(this, null), connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void clearFragmentStack() {
        // popBackStack is asynchronous, so each iteration only queues a pop. Fragment transactions
        // committed right after this call run behind those pops; with three entries, three pops
        // run first.
        int count = fragmentManager.getBackStackEntryCount();
        // The count is read once before the loop, so popBackStack is called exactly that many times,
        // whatever the stack holds while the loop runs.
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }

    private void deleteObserver() {
        ScanResultObservable.getInstance().deleteObserver(this);
        UserObservable.getInstance().deleteObserver(this);
        ResponseObservable.getInstance().deleteObserver(this);
        AuthObservable.getInstance().deleteObserver(this);
    }

    private ColorStateList getBottomNavigationTintColor() {

        // The footer icon colour is used only when it passes the hex check; otherwise icons fall
        // back to white. The result is a checked/unchecked state list from AppUiUtils.
        if (ThemeModel.isHexColor(themeModel.footer_appmenu_icon_color))
            return AppUiUtils.createCheckedColorStateList(Color.parseColor(themeModel.footer_appmenu_icon_color));
        else
            return AppUiUtils.createCheckedColorStateList(Color.WHITE);
    }

    private void getDataFromModel() {
        model = cbreConfig.getBuildingData();
        themeModel = cbreConfig.getThemeModel();
        userModel = cbreConfig.getUserModel();
        authModel = cbreConfig.getAuthModel();

        // The extra may be absent, leaving emailValidationModel null; it is still put into the
        // bundle that later reaches the home and menu fragments.
        emailValidationModel = getIntent().getParcelableExtra("EmailValidation");
        bundle = new Bundle();
        bundle.putParcelable("emailValidationModel", emailValidationModel);
    }

    private void initializeComponent() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so the theme
        // must supply a valid mobileDark colour before this method runs.
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(themeModel.mobileDark)));
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Only null is checked for the bar background, not the hex format; a non-null value must
        // therefore be parseable.
        if (themeModel.bottom_menu_background_color != null)
            navigation.setBackground(new ColorDrawable(Color.parseColor(themeModel.bottom_menu_background_color)));
        else
            navigation.setBackground(new ColorDrawable(Color.parseColor(themeModel.mobileDark)));

        ColorStateList colorStateList = getBottomNavigationTintColor();
        navigation.setItemIconTintList(colorStateList);

        // The text colour is set only for a valid hex value; otherwise the bar keeps its default
        // text colours.
        if (ThemeModel.isHexColor(themeModel.footer_appmenu_text_color))
            navigation.setItemTextColor(AppUiUtils.createCheckedColorStateList(Color.parseColor(themeModel.footer_appmenu_text_color)));

        // The menu layout, menu label, home button and concierge button all route clicks to
        // onClick.
        RelativeLayout buttomMenuLayout = findViewById(R.id.rl_menu);
        buttomMenuLayout.setBackgroundColor(Color.parseColor(themeModel.mobileDark));
        buttomMenuLayout.setOnClickListener(this);

        CustomTextView btnMenu = findViewById(R.id.btn_manu);
        btnMenu.setOnClickListener(this);

        ImageButton loadTenantFragmentBtn = findViewById(R.id.btn_home);
        loadTenantFragmentBtn.setOnClickListener(this);

        ImageButton loadNavigationConciergeFragmentBtn = findViewById(R.id.btn_concierge);
        loadNavigationConciergeFragmentBtn.setOnClickListener(this);
    }

    /**
     * Initializes the MobileKeys SDK and binds the HID service when HID access is enabled
     */
    private void initializeHid() {
        // The mobile keys are initialized on the application before the application is cast to the
        // factory. The factory is assigned before HidHelper.initScanning calls
        // getOrigoScanConfiguration, which dereferences it, so these steps must stay in this
        // order.
        if (cbreConfig.getBuildingData().isHidEnabled || AppUiUtils.isMenuActionEnabled(this, "mobile_access")) {
            ((CbreApplication) getApplication()).initMobileKeys();
            mobileKeysApiFactory = (OrigoKeysApiFactory) getApplication();
            bindHidService();
            AppPreferences appPreferences = new AppPreferences(this);
            // Builds the HID settings from the session's building data and stores them through the
            // same AppPreferences instance.
            appPreferences.setHidSettings(new HidSettingsState(AppUiUtils.getAppSession(this).getBuildingData(), appPreferences));
            // initialize scanning
            HidHelper.initScanning(this, getOrigoScanConfiguration());
        }
    }

    /**
     * Checks whether the action is food and beverage while the building has no vendors
     */
    private boolean isFoodActionWithNoVendors(String action) {
        // Returns true only for "food_and_beverage" when the building model, its vendor list or
        // the list's contents are missing. For example, an action of "food_and_beverage" with an
        // empty vendorList returns true and its bottom-bar slot is hidden; "spaces" returns false
        // whatever the vendors. The action must be non-null; callers check for null first.
        if (action.equals("food_and_beverage") && (model == null || model.vendorList == null || model.vendorList.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * to open external deeplink
     */
    private void launchExternalApp(MenuParamsModel params) {
        // With null params nothing is opened. Otherwise the Android schema and URL go to
        // ExternalLinkUtils to resolve.
        if (params != null)
            ExternalLinkUtils.resolveExternalLink(MainActivity.this, params.androidSchema, params.androidUrl);
    }

    /**
     * to open qr fragment from menu
     */
    private void launchQrScanner() {
        QrScannerFragment fragment = QrScannerFragment.newInstance();
        fragment.display(this);
    }

    /**
     * The menu is cleared and re-inflated, so any earlier titles or visibility changes are lost;
     * onCreate therefore runs this before updateBottomNavigation. Each target starts with a
     * bundled fallback icon, and a remote image is requested only for a valid URL.
     * updateBottomNavigation skips setIcon for those items, so it does not overwrite the
     * downloaded icon.
     */
    private void loadBottomNavigationIconsFromURL() {
        Resources resources = getResources();

        navigation.getMenu().clear();
        navigation.inflateMenu(R.menu.navigation);

        MenuItem itemHome = navigation.getMenu().findItem(R.id.navigation_home);
        MenuItem itemCustom1 = navigation.getMenu().findItem(R.id.navigation_custom_1);
        MenuItem itemCustom2 = navigation.getMenu().findItem(R.id.navigation_custom_2);
        MenuItem itemMenu = navigation.getMenu().findItem(R.id.navigation_menu);

        homeIcon = MenuItemIconTargets.create(resources, itemHome, AppResources.getNavigationIcon(themeModel.bottom_navigation_home_icon));
        item1Icon = MenuItemIconTargets.create(resources, itemCustom1, AppResources.getNavigationIcon(themeModel.bottom_navigation_custom_icon_1));
        item2Icon = MenuItemIconTargets.create(resources, itemCustom2, AppResources.getNavigationIcon(themeModel.bottom_navigation_custom_icon_2));
        menuIcon = MenuItemIconTargets.create(resources, itemMenu, AppResources.getNavigationIcon(themeModel.bottom_navigation_menu_icon));

        if (URLUtil.isValidUrl(themeModel.footer_image_home))
            Picasso.get().load(themeModel.footer_image_home).into(homeIcon);

        if (URLUtil.isValidUrl(themeModel.footer_image_item1))
            Picasso.get().load(themeModel.footer_image_item1).into(item1Icon);

        if (URLUtil.isValidUrl(themeModel.footer_image_item2))
            Picasso.get().load(themeModel.footer_image_item2).into(item2Icon);

        if (URLUtil.isValidUrl(themeModel.footer_image_menu))
            Picasso.get().load(themeModel.footer_image_menu).into(menuIcon);
    }

    private void loadNavigationConciergeFragment() {
        clearFragmentStack();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The concierge fragment is added to the content container, not replaced, and no
        // back-stack entry is made. The conciergeURL comes from the building model, which must be
        // loaded.
        fragmentTransaction.add(co.rallaro.sdk.R.id.content, FragmentConciergeServices.newInstance(model.conciergeURL), FragmentConciergeServices.class.getSimpleName());
        fragmentTransaction.commit();

        AnalyticsTracker.logEvent(getApplicationContext(), EventName.CONCIERGE_VIEWED.getKey(),
                EventCategory.CONCIERGE.getKey(), null);
    }

    private void loadTenantFragment() {
        // An existing HomeFragment is found by its simple class name before the stack is cleared
        // and is reused. A new one is created from the shared bundle only when none is found.
        CbreFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName());
        clearFragmentStack();
        if (homeFragment == null)
            homeFragment = HomeFragment.newInstance(bundle);
        homeFragment.display(MainActivity.this, false);
    }

    private void makeCallToAuthorizationAPI() {
        // The request is skipped entirely when no network is available. JSONObject.put throws
        // JSONException only for a null name or a non-finite number, so the catch here does not
        // change the normal path.
        if (AppUiUtils.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "getUserRoles");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestAuthorization(this, jsonObject);
        }
    }

    /**
     * Resolves the title, params and category of a menu item and opens its action
     */
    private void mapActionToFragment(MenuModel item, String action, String itemId) {
        // Missing item data falls back to an empty title, null params and an empty category. For
        // example, a null item with action "spaces" opens SharedSpaceFragment with an empty title
        // and category.
        String title = (item != null) ? item.title : NO_TITLE;
        MenuParamsModel params = (item != null) ? item.params : null;
        String category = (item != null && item.params != null) ? item.params.category : "";

        mapActionToFragment(params, action, itemId, title, category);
    }

    /**
     * Occurs when the service is bound
     */
    private void onBindHidService() {
        // The service stays bound only after the endpoint set-up is complete. Otherwise it is
        // unbound here, and onEndpointSetUpComplete or endpointNotPersonalized bind it again
        // later.
        if (!hidService.isEndpointSetUpComplete()) {
            unbindHidService();
        } else {
            startHidService();
            hidService.startScanning();
        }
    }

    /**
     * General callbacks; 1001 asks to unbind the service
     */
    private void onHidGeneralCallback(int general) {
        // Codes other than 1001 are ignored.
        switch (general) {
            case 1001:
                unbindHidService();
                break;
            default:
                break;
        }
    }

    /**
     * SDK callbacks; 1000 reports that the start-up is complete
     */
    private void onHidSdkCallback(int general) {
        // Codes other than 1000 are ignored.
        switch (general) {
            case 1000:
                onStartUpComplete();
                break;
            default:
                break;
        }
    }

    private void showAuthDialog() {
        // The dialog has no title bar and a transparent window background, so only the
        // layout_authorization content shows. Back and outside touches cannot cancel it.
        Dialog authorizationDialog = new Dialog(this);
        authorizationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = authorizationDialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        authorizationDialog.setCancelable(false);
        authorizationDialog.setCanceledOnTouchOutside(false);
        authorizationDialog.setContentView(R.layout.layout_authorization);
        authorizationDialog.show();
    }

    private void startBuildingInfoFragment() {
        FragmentBuildingInfo fragment = FragmentBuildingInfo.newInstance();
        fragment.display(this);

        // Opening building info also logs the building-info viewed event under the my-building
        // category.
        AnalyticsTracker.logEvent(getApplicationContext(), EventName.MY_BUILDING_BUILDING_INFO_VIEWED.getKey(),
                EventCategory.MY_BUILDING.getKey(), null);
    }

    private void startWelterioFragment() {
        WelterioFragment fragment = WelterioFragment.newInstance();
        fragment.display(this);
    }

    private void startComfyFragment(String title) {
        ComfyFragment fragment = ComfyFragment.newInstance(title);
        fragment.display(this);

        AnalyticsTracker.logEvent(getApplicationContext(), EventName.COMFY_VIEWED.getKey(),
                EventCategory.COMFY.getKey(), null);
    }

    private void startConciergeFragment(String title, String itemId, String category, boolean hideSecondtab) {
        // The concierge list gets a request-history URL built from AppConsts.baseUrl plus
        // webview.php, with the user's authToken as userkey and getMyConciergeRequests as the
        // action. userModel must be non-null here.
        ConciergeListFragment conciergeListFragment = ConciergeListFragment.newInstance(title, itemId, category,
                AppConsts.baseUrl + "webview.php?userkey=" + userModel.authToken + "&action=getMyConciergeRequests", hideSecondtab);
        conciergeListFragment.display(this);

        AnalyticsTracker.logEvent(getApplicationContext(), EventName.CONCIERGE_VIEWED.getKey(),
                EventCategory.CONCIERGE.getKey(), null);
    }

    private void startDocumentLibraryFragment(String title) {
        FragmentDocuments fragmentNews = FragmentDocuments.newInstance(title);
        fragmentNews.display(this);
    }

    private void startEventAndClassesFragment(String title, String itemId, String categoryId) {
        EventMainFragment fragment = EventMainFragment.newInstance(title, itemId, categoryId);
        fragment.display(this);

        AnalyticsTracker.logEvent(getApplicationContext(), EventName.EVENT_VIEWED.getKey(),
                EventCategory.EVENT.getKey(), null);
    }

    private void startEventFragment(String title) {
        // Users whose isConcierge is "1", ignoring case, get the scan menu; all others, including
        // when authModel is null, get the scan service screen. When authModel is set, isConcierge
        // must be non-null.
        if (authModel != null && authModel.isConcierge.equalsIgnoreCase("1")) {
            startScanMenuFragment(title);
        } else {
            startScanEventFragment(title);
        }
    }

    private void startFeedbackFragment(String title) {
        FragmentFeedback fragmentFeedback = FragmentFeedback.newInstance(title);
        fragmentFeedback.display(this);
    }

    private void startFoodAndBeverageFragment(String title, String itemId, String category) {
        OrderingMainFragment fragment = OrderingMainFragment.newInstance(title, itemId, category);
        fragment.display(this);
    }

    private void startFragmentSetting(String title) {
        FragmentSetting fragmentNews = FragmentSetting.newInstance(title);
        fragmentNews.display(this);
    }

    private void startHidService() {
        // The service is started as well as bound, so by Android's rules it keeps running after
        // the activity unbinds, until it is stopped.
        if (cbreConfig.getBuildingData().isHidEnabled || AppUiUtils.isMenuActionEnabled(this, "mobile_access"))
            startService(HidHelper.createServiceIntent(MainActivity.this, null));
    }

    private void startItServiceFragment(String title) {
        FragmentITService fragment = FragmentITService.newInstance(title);
        fragment.display(this);
    }

    private void startDalviNiaFragment(String title) {
        DalviNiaMainFragment fragment = DalviNiaMainFragment.newInstance(title);
        fragment.display(this);
    }

    private void startMenuFragment() {
        // When isResumed is false, the request is dropped rather than queued. The menu replaces
        // the content, so the current screen is removed, and it is put on the back stack so back
        // or popBackStackImmediate brings the previous screen back. The animations are: enter
        // slides right to left, pop exit slides left to right.
        if (isResumed) {
            // pass the email validation model to the menu
            bundle.putParcelable("emailValidationModel", emailValidationModel);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentMenu fragmentProfile = FragmentMenu.newInstance(bundle);

            //slides animaton
            fragmentTransaction.setCustomAnimations(R.anim.right_to_left, 0, 0, R.anim.left_to_right);
            fragmentTransaction.replace(co.rallaro.sdk.R.id.content, fragmentProfile, FragmentMenu.class.getSimpleName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    private void startNewsFragment(String title, String itemId, String category) {
        FragmentNews fragmentNews = FragmentNews.newInstance(title, itemId, category, emailValidationModel);
        fragmentNews.display(this);
    }

    private void startNoticeboardFragment(String title, String itemId) {
        FragmentNoticeBoard fragmentBulletin = FragmentNoticeBoard.newInstance(title, itemId);
        fragmentBulletin.display(this);
    }

    private void startOldTaxiFragment(String title, String screenKey) {
        TaxiFragment fragment = TaxiFragment.newInstance(title, screenKey);
        fragment.display(this);

        AnalyticsTracker.logEvent(getApplicationContext(), EventName.MOTHER_APP_VIEWED.getKey(),
                EventCategory.MOTHER_APP.getKey(), null);
    }

    /**
     * to open qr fragment
     */
    private void startQRAccessFragment() {
        FragmentMyQRCode fragmentMyQRCode = FragmentMyQRCode.newInstance();
        fragmentMyQRCode.display(this);
    }

    private void startScanEventFragment(String title) {
        // The building's enableConciergeQrScan flag is passed to the scan service fragment.
        ScanServiceFragment fragment = ScanServiceFragment.newInstance(cbreConfig.getBuildingData().enableConciergeQrScan, title);
        fragment.display(this);
    }

    private void startSharedSpaceFragment(String title, String itemId, String category) {
        SharedSpaceFragment fragment = SharedSpaceFragment.newInstance(title, itemId, category);
        fragment.display(this);
    }

    private void startTaxiFragment(String title, String screenKey) {
        TaxisFragment fragment = TaxisFragment.newInstance(title, screenKey);
        fragment.display(this);

        AnalyticsTracker.logEvent(getApplicationContext(), EventName.MOTHER_APP_VIEWED.getKey(),
                EventCategory.MOTHER_APP.getKey(), null);
    }

    private void startTechnicalServiceFragment(String title) {
        FragmentTSRWelcome fragmentTsrWelcome = FragmentTSRWelcome.newInstance(title);
        fragmentTsrWelcome.display(this);
    }

    private void startUrlRedirectFragment(String title, String location, String noHeader) {
        // A blank or missing location leaves the current screen unchanged.
        if (!ValidationUtils.isNotBlank(location))
            return;
        UrlRedirectFragment fragmentWebView = UrlRedirectFragment.newInstance(title, location, noHeader);
        fragmentWebView.display(this);
    }

    /**
     * mapActionToFragment calls this with the menu title in the category position. Landmark screen
     * tracking and the landmark event fire only when that value equals the LANDMARK key, ignoring
     * case.
     */
    private void startWebViewFragment(String url, String name, String category) {
        FragmentToolbarWebView fragment = FragmentToolbarWebView.newInstance(url, false, false, name, themeModel);
        fragment.display(this);

        if (ValidationUtils.isNotBlank(category) && category.equalsIgnoreCase(ScreenName.LANDMARK.getKey())) {
            AnalyticsTracker.trackScreen(MainActivity.this, ScreenName.LANDMARK.getKey());
            AnalyticsTracker.logEvent(getApplicationContext(), EventName.LANDMARK_VIEWED.getKey(),
                    EventCategory.LANDMARK.getKey(), null);
        }

    }

    private void unbindHidService() {
        // Unbind to HID service
        if (hidServiceBound) {
            unbindService(connection);
            hidServiceBound = false;
            hidService = null;
        }
    }

    /**
     * Fetches the building's menu by buildingID. On success, the list is stored in cbreConfig for
     * launchMenu and the shortcut code to read. On error, a retry dialog appears only when no menu
     * is cached, and retrying dismisses it and starts the whole request again.
     */
    private void updateAppMenu() {
        ResponseCallback handler = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                AppMenuResponse menuResponse = (AppMenuResponse) response;
                handleMenuResponse(menuResponse);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (!ValidationUtils.hasItems(cbreConfig.getMenuList())) {
                    new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
                            .setMessage(getResources().getString(R.string.error_get_menu_fail))
                            .setPositiveButton(R.string.button_retry, (dialog, which) -> {
                                onRetry(dialog, which);
                            })
                            .show();
                }
            }

            private void handleMenuResponse(AppMenuResponse menuResponse) {
                // The list is stored even when empty, which replaces any earlier cached menu.
                cbreConfig.setMenuList(menuResponse.menuList);

                if (ValidationUtils.hasItems(menuResponse.menuList)) {
                    // Shortcuts are rebuilt only for a non-empty menu, using the building's
                    // deeplink schema or "hostapp" when that is blank.
                    String deeplinkSchema = ValidationUtils.isNotBlank(model.deeplink_schema) ? model.deeplink_schema : "hostapp";
                    ShortcutAndNavUtils.refreshShortcuts(menuResponse.menuList, getApplicationContext(), deeplinkSchema, themeModel);
                }

                // The menu opens automatically only when no navigation is pending and the building
                // asks for it, and the menu tab is then checked to match.
                if (navigator == null && cbreConfig.getBuildingData().launchMenuOnLoad) {
                    launchMenu();
                    navigation.getMenu().findItem(R.id.navigation_menu).setChecked(true);
                }
            }

            private void onRetry(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateAppMenu();
            }
        };
        appMenuRepository.getAppMenu(cbreConfig.getBuildingData().buildingID, handler);
    }

    private void updateBottomNavigation() {
        // There are three layouts. Footer style 1 removes the concierge item and hides both custom
        // items, leaving home and menu. Otherwise, concierge users get a themed concierge item
        // instead of the custom items. All other users get custom items 1 and 2, each shown only
        // when the theme gives it an action other than food and beverage without vendors.
        if (model.buildingFooterMenuStyle == 1) {
            navigation.getMenu().removeItem(R.id.navigation_concierge);
            navigation.getMenu().findItem(R.id.navigation_custom_1).setVisible(false);
            navigation.getMenu().findItem(R.id.navigation_custom_2).setVisible(false);

        } else if (authModel != null && authModel.isConcierge != null && authModel.isConcierge.equalsIgnoreCase("1")) {

            MenuItem itemConcierge = navigation.getMenu().findItem(R.id.navigation_concierge);

            itemConcierge.setTitle(themeModel.bottom_navigation_concierge_name);
            itemConcierge.setIcon(AppResources.getNavigationIcon(themeModel.bottom_navigation_concierge_icon));

            navigation.getMenu().findItem(R.id.navigation_concierge).setVisible(true);
            navigation.getMenu().findItem(R.id.navigation_custom_1).setVisible(false);
            navigation.getMenu().findItem(R.id.navigation_custom_2).setVisible(false);

        } else {
            navigation.getMenu().findItem(R.id.navigation_concierge).setVisible(false);

            if (themeModel.bottom_navigation_custom_action_1 != null &&
                    !isFoodActionWithNoVendors(themeModel.bottom_navigation_custom_action_1)) {
                MenuItem itemTenantRequest = navigation.getMenu().findItem(R.id.navigation_custom_1);
                itemTenantRequest.setTitle(themeModel.bottom_navigation_custom_name_1);
                // The bundled icon is set only when no valid remote image URL exists, so a Picasso
                // image already requested for this slot is not overwritten.
                if (!URLUtil.isValidUrl(themeModel.footer_image_item1))
                    itemTenantRequest.setIcon(AppResources.getNavigationIcon(themeModel.bottom_navigation_custom_icon_1));
                navigation.getMenu().findItem(R.id.navigation_custom_1).setVisible(true);
            } else {
                navigation.getMenu().findItem(R.id.navigation_custom_1).setVisible(false);
            }

            if (themeModel.bottom_navigation_custom_action_2 != null &&
                    !isFoodActionWithNoVendors(themeModel.bottom_navigation_custom_action_2)) {
                MenuItem itemMyBooking = navigation.getMenu().findItem(R.id.navigation_custom_2);
                itemMyBooking.setTitle(themeModel.bottom_navigation_custom_name_2);
                if (!URLUtil.isValidUrl(themeModel.footer_image_item2))
                    itemMyBooking.setIcon(AppResources.getNavigationIcon(themeModel.bottom_navigation_custom_icon_2));
                navigation.getMenu().findItem(R.id.navigation_custom_2).setVisible(true);
            } else {
                navigation.getMenu().findItem(R.id.navigation_custom_2).setVisible(false);
            }
        }

        // Home and menu are always retitled from the theme, with the same remote-image rule for
        // their icons.
        MenuItem itemHome = navigation.getMenu().findItem(R.id.navigation_home);
        itemHome.setTitle(themeModel.bottom_navigation_home_name);
        if (!URLUtil.isValidUrl(themeModel.footer_image_home))
            itemHome.setIcon(AppResources.getNavigationIcon(themeModel.bottom_navigation_home_icon));

        MenuItem itemMenu = navigation.getMenu().findItem(R.id.navigation_menu);
        itemMenu.setTitle(themeModel.bottom_navigation_menu_name);
        if (!URLUtil.isValidUrl(themeModel.footer_image_menu))
            itemMenu.setIcon(AppResources.getNavigationIcon(themeModel.bottom_navigation_menu_icon));

        // Called from onCreate, this runs before the first layout pass, when getHeight returns 0.
        ExternalLinkUtils.setRequestCode(navigation.getHeight());
    }

    public void addFragments(MenuModel item) {
        // Items marked comingSoon "1" show only an information dialog. Any other item clears the
        // stack and is mapped by its action with no item id.
        if (item.params != null && item.params.comingSoon != null && item.params.comingSoon.equals("1")) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.this_feature_coming_soon)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            clearFragmentStack();
            mapActionToFragment(item, item.action, null);
        }
    }

    public void changeMenuImage() {
        fab.setImageResource(R.drawable.ic_list);
    }

    @Override
    public void endpointNotPersonalized() {
        // Called by the SDK side when the endpoint still needs personalization; binding the
        // service starts that flow through onBindHidService.
        bindHidService();
    }

    @Override
    public OrigoMobileKeys getMobileKeys() {
        // Lazily runs the HID set-up. When HID access is disabled, the factory stays null and
        // callers receive null.
        if (mobileKeysApiFactory == null) {
            initializeHid();
        }
        if (mobileKeysApiFactory != null) {
            return mobileKeysApiFactory.getMobileKeys();
        }
        return null;
    }

    @Override
    public OrigoScanConfiguration getOrigoScanConfiguration() {
        return mobileKeysApiFactory.getOrigoScanConfiguration();
    }

    @Override
    public OrigoReaderConnectionController getReaderConnectionController() {
        return mobileKeysApiFactory.getReaderConnectionController();
    }

    public FragmentSetting getSettingFragment() {
        return (FragmentSetting) fragmentManager.findFragmentByTag(FragmentSetting.class.getSimpleName());
    }

    @Override
    public boolean isEndpointSetUpComplete() {
        // False whenever the service is not bound, even if the endpoint was set up in an earlier
        // session.
        return hidService != null && hidService.isEndpointSetUpComplete();
    }

    public void launchMenu() {
        // Uses only the cached menu list from the last successful menu fetch; with none cached, an
        // error message is shown instead.
        if (ValidationUtils.hasItems(cbreConfig.getMenuList())) {
            startMenuFragment();
        } else {
            showError("No menu has been setup for this building. Please contact support.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult;
        super.onActivityResult(requestCode, resultCode, data);
        // request code of the QR scan result
        if (requestCode == 49374) {
            scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // Only a RESULT_OK result with contents is handled. A cancelled scan does nothing, and
            // an empty result shows "Result Not Found".
            if (scanResult != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (scanResult.getContents() == null) {
                        showError("Result Not Found");
                    } else {
                        String qrCode = scanResult.getContents();

                        EventScanFragment eventScanFragment = (EventScanFragment) fragmentManager.findFragmentByTag(EventScanFragment.class.getName());

                        // A visible event scan fragment consumes the code and stops the dispatch.
                        // Otherwise the code is offered to the scan service and scan menu
                        // fragments, and both receive it if both are visible.
                        if (eventScanFragment != null && eventScanFragment.isVisible()) {
                            eventScanFragment.onScanResult(qrCode);

                            return;
                        }

                        ScanServiceFragment scanServiceFragment = (ScanServiceFragment) fragmentManager.findFragmentByTag(ScanServiceFragment.class.getName());
                        if (scanServiceFragment != null && scanServiceFragment.isVisible()) {
                            scanServiceFragment.onScanResult(qrCode);
                        }


                        // Fragments are tagged with their fully qualified class name
                        // (FragmentUtil), so each lookup uses getName().
                        FragmentScanMenu fragmentScanMenu = (FragmentScanMenu) fragmentManager.findFragmentByTag(FragmentScanMenu.class.getName());
                        if (fragmentScanMenu != null && fragmentScanMenu.isVisible()) {
                            fragmentScanMenu.makeCallTOAfterScanAPI(qrCode);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments that registered a listener take over back handling completely; the default
        // back behaviour runs only when no listener is set.
        if (iFragmentListener != null) {
            iFragmentListener.onEvent(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_manu) {
            launchMenu();

        } else if (view.getId() == R.id.fab) {
            // Example: the first tap sees 0, shows the clear icon, opens the menu and stores 1;
            // the next tap restores the list icon, pops the menu immediately and stores 0.
            if (menuPressed == 0) {
                fab.setImageResource(R.drawable.ic_clear);
                launchMenu();
                menuPressed = 1;
            } else {
                fab.setImageResource(R.drawable.ic_list);
                fragmentManager.popBackStackImmediate();
                menuPressed = 0;
            }

        } else if (view.getId() == R.id.rl_menu) {
            launchMenu();

        } else if (view.getId() == R.id.btn_home) {
            loadTenantFragment();

        } else if (view.getId() == R.id.btn_concierge) {
            loadNavigationConciergeFragment();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment manager is assigned before any helper below uses it. getDataFromModel must
        // run before initializeComponent, which reads themeModel for colours.
        fragmentManager = getSupportFragmentManager();
        ViewHeightAnimator.attach(this);
        getDataFromModel();

        if (cbreConfig.getBuildingData() != null) {
            // Tags crash reports with the building name when building data is loaded.
            FirebaseCrashlytics.getInstance().setCustomKey("building_name", cbreConfig.getBuildingData().buildingName);
        }

        initializeComponent();
        // Icons are loaded before updateBottomNavigation because loading re-inflates the menu;
        // observers are added before results can arrive.
        loadBottomNavigationIconsFromURL();
        updateBottomNavigation();
        makeCallToAuthorizationAPI();
        addObserver();
        // Posts the delayed home load and any pending navigation; false means the home screen is
        // shown first.
        setListFragmentSelected(false);

        // ask the user to accept pending policies
        if (ValidationUtils.hasItems(PolicyManager.getInstance().getPendingPolicies())) {
            // Pending policies open the policy upgrade screen on top, while the rest of set-up
            // continues.
            startActivity(PolicyUpgradeActivity.getIntent(this));
        }

        appMenuRepository = new AppMenuRepository();
        updateAppMenu();

        if (DallanexUtils.isEnabled(this)) {
            DallanexUtils.start();
        }

        // GallagherManager is asked to update scanning on each create; Dallanex and Proxy are
        // started or registered only when enabled.
        GallagherManager.updateScanning(getApplication());

        if (ProxyManager.isEnabled(this)) {
            ProxyManager.register(this);
        }

        initializeHid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observers are removed and the service unbound so the singleton observables and
        // HidService keep no reference to this destroyed activity.
        ProxyManager.unregister(this);
        deleteObserver();
        unbindHidService();
    }

    /**
     * Occurs when the endpoint has completed its precondition steps
     */
    @Override
    public void onEndpointSetUpComplete() {
        // bindService is asynchronous, so on a first bind the flag is still false here and
        // scanning is left to onBindHidService. Scanning starts here only when the service was
        // already bound.
        bindHidService();
        if (hidServiceBound && hidService != null) {
            hidService.startScanning();
        }
    }

    @Override
    public void onHidServiceUpdate(int callback, int response) {
        // Callback types other than 2 and 3 are ignored.
        switch (callback) {
            // SDK callback
            case 2:
                onHidSdkCallback(response);
                break;
            // general callback
            case 3:
                onHidGeneralCallback(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // camera permission
            case 1:
                // Request code 1 is the camera request. The first requested permission is checked
                // again with checkSelfPermission rather than read from grantResults. When it is
                // granted, the check goes to the TSR wizard step only if that fragment is visible;
                // when it is denied or nothing was requested, a toast is shown.
                if (permissions.length > 0 && ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    FragmentTSRWizardThree fragmentTSRWizardThree = (FragmentTSRWizardThree) fragmentManager.findFragmentByTag(FragmentTSRWizardThree.class.getSimpleName());
                    if (fragmentTSRWizardThree != null && fragmentTSRWizardThree.isVisible()) {
                        fragmentTSRWizardThree.CheckForCamera();
                    }
                } else {
                    showShortToast("Please allow camera permission to continue with the capture image ");
                }
                break;
            default:
                break;
        }
    }

    public void openURLinBrowser() {
        // Opens a fixed web address in whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.property-owner.example"));
        startActivity(intent);
    }

    public void setBottomNavigationVisibility(int visibility) {
        // Expects one of the View visibility constants, such as VISIBLE or GONE.
        navigation.setVisibility(visibility);
    }


    public void setHomeChecked() {
        // Checks the home tab only in the UI; the item-selected listener does not run, so no
        // fragment is loaded.
        MenuItem homeItem = navigation.getMenu().findItem(R.id.navigation_home);
        if (homeItem != null)
            homeItem.setChecked(true);
    }

    public void setListFragmentSelected(boolean isShortcut) {
        // Delay before the pending navigation is handled.
        int WEB_REDIRECT_ON_FRAGMENT_READY_DELAY = 20;

        navigation.postDelayed(() -> {
            // do not do anything if the fragment manager is locked.
            if (fragmentManager.isStateSaved()) {
                return;
            }

            if (!isShortcut)
                loadTenantFragment();

            // Without a pending navigator destination, only the home screen, or nothing for
            // shortcuts, is shown.
            if (navigator == null)
                return;


            List<MenuModel> menuList = cbreConfig.getMenuList();
            String title;


            switch (navigator.destination) {
                case NEWS:
                    HashMap<String, String> newsArguments = navigator.getData();
                    if (newsArguments != null) {
                        String category = newsArguments.get("category");
                        String itemId = newsArguments.get("itemId");
                        // The title comes from the matching menu entry for the action and
                        // category, or is empty. For example, news with category "5" and a
                        // matching menu item titled "Updates" opens FragmentNews titled "Updates".
                        MenuModel menu = ShortcutAndNavUtils.findMenuItem("latest_news", category, 0, menuList);
                        title = menu != null ? menu.title : NO_TITLE;
                        startNewsFragment(title, itemId, category);
                    } else {
                        startNewsFragment(NO_TITLE, null, null);
                    }
                    break;
                case NOTICE_BOARD:
                    HashMap<String, String> noticeboardArguments = navigator.getData();
                    if (noticeboardArguments != null) {
                        MenuModel mainMenu = AppUiUtils.findMainMenu(this, "noticeboard");
                        title = mainMenu != null ? mainMenu.title : getString(R.string.notice_board);
                        String itemId = noticeboardArguments.get("itemId");

                        startNoticeBoardFragment(title, itemId);
                    } else {
                        startNoticeBoardFragment(NO_TITLE, null);
                    }

                    break;
                case EVENT:
                    HashMap<String, String> eventArguments = navigator.getData();
                    if (eventArguments != null) {
                        String category = eventArguments.get("category");
                        String itemId = eventArguments.get("itemId");
                        MenuModel menu = ShortcutAndNavUtils.findMenuItem("event_and_classes", category, 0, menuList);
                        title = menu != null ? menu.title : NO_TITLE;
                        startEventAndClassesFragment(title, itemId, category);
                    } else {
                        startEventAndClassesFragment(NO_TITLE, null, null);
                    }
                    break;
                case CONCIERGE:
                    HashMap<String, String> conciergeArguments = navigator.getData();
                    if (conciergeArguments != null) {
                        String category = conciergeArguments.get("category");
                        String itemId = conciergeArguments.get("itemId");
                        MenuModel menu = ShortcutAndNavUtils.findMenuItem("concierge", category, 0, menuList);
                        title = menu != null ? menu.title : NO_TITLE;
                        startConciergeFragment(title, itemId, category, ShortcutAndNavUtils.shouldHideSecondTab(category, cbreConfig.getMenuList()));
                    } else {
                        startConciergeFragment(NO_TITLE, null, null, ShortcutAndNavUtils.shouldHideSecondTab(null, cbreConfig.getMenuList()));
                    }

                    break;
                case FOOD_BEV:
                    HashMap<String, String> foodArguments = navigator.getData();
                    if (foodArguments != null) {
                        String category = foodArguments.get("category");
                        String itemId = foodArguments.get("itemId");
                        MenuModel menu = ShortcutAndNavUtils.findMenuItem("food_and_beverage", category, 0, menuList);
                        title = menu != null ? menu.title : getString(R.string.food);
                        startFoodAndBeverageFragment(title, itemId, category);
                    } else {
                        // Without arguments, food ordering opens with the food string title, item
                        // id "-1" and an empty category.
                        startFoodAndBeverageFragment(getString(R.string.food), "-1", "");
                    }
                    break;
                case SPACE:
                    HashMap<String, String> spaceArguments = navigator.getData();
                    if (spaceArguments != null) {
                        String category = spaceArguments.get("category");
                        String itemId = spaceArguments.get("itemId");
                        MenuModel menu = ShortcutAndNavUtils.findMenuItem("spaces", category, 0, menuList);
                        title = menu != null ? menu.title : NO_TITLE;
                        startSharedSpaceFragment(title, itemId, category);
                    } else {
                        startSharedSpaceFragment(getString(R.string.spaces_title), "", null);
                    }
                    break;
                case OFFER:
                    HashMap<String, String> offerArguments = navigator.getData();
                    if (offerArguments != null) {
                        MenuModel mainMenu = AppUiUtils.findMainMenu(this, "offers");
                        title = mainMenu != null ? mainMenu.title : getString(R.string.offers_title);
                        // The offer itemId must be present and numeric: requireNonNull throws
                        // NullPointerException and parseInt throws NumberFormatException
                        // otherwise, and neither is caught here.
                        int itemId = Integer.parseInt(Objects.requireNonNull(offerArguments.get("itemId")));
                        startOffersFragment(title, itemId);
                    } else {
                        startOffersFragment(getString(R.string.offers_title), 0);
                    }
                    break;
                case HID:
                    HashMap<String, String> hidArguments = navigator.getData();
                    if (hidArguments != null) {
                        MenuModel menu = AppUiUtils.findMainMenu(this, "mobile_access");
                        title = menu != null ? menu.title : NO_TITLE;
                        String itemId = hidArguments.get("itemId");
                        // Deep links always open card number 2.
                        startHidMainFragment(title, 2, itemId);
                    } else {
                        startHidMainFragment(NO_TITLE, 2, "");
                    }
                    break;
                case TRANSPORT:
                    // This menu variable is declared in the TRANSPORT case but is in scope for the
                    // whole switch block, so the later cases assign it without declaring it again.
                    MenuModel menu = AppUiUtils.findMainMenu(
                            this,
                            "taxi_service"
                    );
                    title = menu != null ? menu.title : "";
                    startTaxiFragment(title, "");
                    break;
                case PRIVILEGES:
                    menu = AppUiUtils.findMainMenu(
                            this,
                            "privilege"
                    );
                    title = menu != null ? menu.title : "";
                    startPrivilegeFragment(title, "");
                    break;
                case MYPROFILE:
                    menu = AppUiUtils.findMainMenu(
                            this,
                            "my_profile"
                    );
                    // My profile opens only when a my_profile menu entry exists.
                    if (menu != null) {
                        FragmentSetting.newInstance(menu.title).display(this);
                    }
                    break;
                case GALLAGHER:
                    HashMap<String, String> GallagherArguments = navigator.getData();
                    menu = AppUiUtils.findMainMenu(this, "gallagher_building_access");
                    String gallagherTitle = menu != null ? menu.title : null;
                    // Without arguments, both the title and the item id passed to GallagherManager
                    // may be null.
                    String itemId = GallagherArguments != null ? GallagherArguments.get("itemId") : null;

                    GallagherManager.selectFragment((Application) getApplicationContext(), gallagherTitle, itemId)
                            .display(this);
                    break;
                case LOADING_BAY:
                    menu = AppUiUtils.findMainMenu(this, "loading_bay");
                    startDalviNiaFragment(menu != null ? menu.title : null);
                    break;
                case PROXY:
                    HashMap<String, String> proxyArguments = navigator.getData();
                    menu = AppUiUtils.findMainMenu(this, "proxy_building_access");
                    String proxyTitle = menu != null ? menu.title : null;

                    String proxyItemId = proxyArguments != null ? proxyArguments.get("itemId") : null;

                    ProxyManager.createItemFragment(this, proxyTitle, proxyItemId)
                            .display(this);
                    break;
                case DOCUMENT_LIBRARY:
                    menu = AppUiUtils.findMainMenu(
                            this,
                            "document_library"
                    );
                    title = menu != null ? menu.title : null;
                    startDocumentLibraryFragment(title);
                    break;
                case VMS:
                    menu = AppUiUtils.findMainMenu(
                            this,
                            "visitor_management"
                    );
                    title = menu != null ? menu.title : null;
                    VmsInvitationListFragment.newInstance(title).display(this);
                    break;
                case QR_SCANNER:
                    launchQrScanner();
                    break;
                default:
                    break;

            }
        }, WEB_REDIRECT_ON_FRAGMENT_READY_DELAY);
    }

    public void setListener(IndexEventListener iFragmentListener) {
        // Passing null gives back handling to the default behaviour again.
        this.iFragmentListener = iFragmentListener;
    }

    @Override
    public void startConciergeFragment(String title, String itemId) {
        // Whether to hide the second tab is worked out from the cached menu list with no category.
        startConciergeFragment(title, itemId, null, ShortcutAndNavUtils.shouldHideSecondTab(null, cbreConfig.getMenuList()));
    }

    @Override
    public void startEventScanFragment() {
        startScanEventFragment(NO_TITLE);
    }

    @Override
    public void startFragmentHome() {
        clearFragmentStack();
        loadTenantFragment();
    }

    @Override
    public void startFragmentOnAction(String name, MenuModel menuModel, String action) {
        // The name argument goes in the action position and the action argument in the itemId
        // position of the three-argument mapActionToFragment.
        mapActionToFragment(menuModel, name, action);
    }

    @Override
    public void startFragmentWithLink(LinkResponse href) {
        MenuParamsModel params = href.menu.params;
        String action = href.action;
        // Only a positive contentId becomes an item id; for example, 42 becomes "42", while 0
        // becomes null.
        String itemId = (href.contentId > 0) ? String.valueOf(href.contentId) : null;
        String title = href.menu.title;
        String category = (href.category != null) ? href.category : null;
        mapActionToFragment(params, action, itemId, title, category);
    }

    @Override
    public void startHidMainFragment(int cardNumber) {
        startHidMainFragment(NO_TITLE, cardNumber, "");
    }

    @Override
    public void startMyQRCodeFragment() {
        FragmentMyQRCode fragmentMyQRCode = FragmentMyQRCode.newInstance();
        fragmentMyQRCode.display(this);
    }

    public void startNoticeBoardFragment(String title, String itemId) {
        this.startNoticeboardFragment(title, itemId);
    }

    public void startOffersFragment(String title, int itemId) {
        OffersListFragment fragment = OffersListFragment.newInstance(title, itemId);
        fragment.display(this);

        AnalyticsTracker.logEvent(getApplicationContext(),
                EventName.OFFERS_LIST_VIEWED.getKey(),
                EventCategory.OFFERS.getKey(),
                null);
    }

    public void startPrivilegeFragment(String title, String itemId) {
        // The itemId argument is not used; privileges always open the offers list with the default
        // offer type.
        startOffersFragment(title, OfferTypes.DEFAULT_OFFER_TYPE);
    }

    public void startScanMenuFragment(String title) {
        FragmentScanMenu fragmentScanMenu = FragmentScanMenu.newInstance(title);
        fragmentScanMenu.display(this);
    }

    @Override
    public void update(Observable observable, Object object) {
        // Scan results go to the settings fragment looked up by tag, so that fragment must be
        // present when this observable notifies.
        if (observable instanceof ScanResultObservable) {
            FragmentSetting fragmentSetting = getSettingFragment();
            fragmentSetting.saveDataAfterWebServiceResponse(object);
        }
        if (observable instanceof UserObservable) {
            if (object == null) {
                return;
            }
            // The new auth model is applied only when the building status is "success". A blocked
            // user gets the authorization dialog, and the bottom bar is rebuilt before the model
            // is stored.
            authModel = (AuthModel) object;

            if (model.status.equalsIgnoreCase("success")) {
                if (authModel.isBlocked.equalsIgnoreCase("1"))
                    showAuthDialog();

                updateBottomNavigation();
                cbreConfig.setAuthModel(authModel);

                // A pending my-profile deep link opens settings once the auth data has arrived.
                if (navigator != null
                        && navigator.destination != null
                        && navigator.destination == Navigator.Destination.MYPROFILE) {
                    startFragmentSetting(getString(R.string.my_profile));
                }
            }
        }

        if (observable instanceof ResponseObservable) {
            // The progress bar is hidden for every response. A null response shows a generic
            // error, and otherwise the server message is always shown.
            AppUiUtils.hideProgressBar();
            if (object == null) {
                showShortToast(getString(R.string.error));
                return;
            }
            ResponseModel responseModel = (ResponseModel) object;
            showError(responseModel.message);
            if (responseModel.status.equalsIgnoreCase("success")) {
                AppUiUtils.dismissValidationDialog();
            }
        }

        if (observable instanceof AuthObservable) {
            // On success, the validated flag is copied into the stored user model. The bottom-bar
            // listener re-reads that model on each tap, so the validation dialog stops blocking
            // navigation.
            emailValidationModel = (AuthModel) object;
            showError(emailValidationModel.message);
            if (emailValidationModel.status.equalsIgnoreCase("success")) {
                UserModel userModel = cbreConfig.getUserModel();
                userModel.isEmailValidated = emailValidationModel.isEmailValidated;
                cbreConfig.setUserModel(userModel);
                AppUiUtils.dismissValidationDialog();
            }
        }
    }

    private void startHidMainFragment(String title, int cardNumber, String itemId) {
        // registration is shown until the endpoint set-up is complete
        if (isEndpointSetUpComplete()) {
            HidCardsFragment.newInstance(cardNumber, itemId).display(this);
        } else {
            HidRegistrationFragment.newInstance(title, itemId).display(this);
        }

        AnalyticsTracker.logEvent(getApplicationContext(),
                EventName.HID_BUILDING_ACCESS_VIEWED.getKey(),
                EventCategory.HID.getKey(),
                null);
    }

    @Override
    public void startFeedbackFragment() {
        startFeedbackFragment(NO_TITLE);
    }

    /**
     * Opens the screen that belongs to the given menu action
     */
    private void mapActionToFragment(MenuParamsModel params, String action, String itemId, String title, String category) {
        // Switching on a null action throws NullPointerException, so callers must pass one.
        // Unknown actions are ignored without feedback.
        switch (action) {
            case "my_profile":
                startFragmentSetting(title);
                break;
            case "concierge":
                startConciergeFragment(title, itemId, category, (params != null) ? params.hideSecondtab : false);
                break;
            case "noticeboard":
                startNoticeboardFragment(title, itemId);
                break;
            case "proxy_building_access":
                ProxyManager.createFragment(this, title).display(this);
                break;
            case "gallagher_building_access":
                GallagherManager.createFragment((Application) getApplicationContext(), title)
                        .display(this);
                break;
            case "loading_bay":
                startDalviNiaFragment(title);
                break;
            case "event_and_classes":
                startEventAndClassesFragment(title, itemId, category);
                break;
            case "food_and_beverage":
                startFoodAndBeverageFragment(title, itemId, category);
                break;
            case "old_taxi_service":
                startOldTaxiFragment(title, ScreenName.MENU.getKey());
                break;
            case "dallanex_building_access":
                DallanexUtils.createFragment(getApplicationContext())
                        .display(this);
                break;
            case "mobile_access":
                startHidMainFragment(title, 2, "");
                break;
            case "tenant_requests":
                // The integration value is stored in shared preferences before the wizard's
                // welcome fragment is shown; a missing or blank one is stored as "".
                String integration = (params != null && ValidationUtils.isNotBlank(params.integration))
                        ? params.integration
                        : "";
                sharedPrefWrapper.setTsrIntegration(integration);
                startTechnicalServiceFragment(title);
                break;
            case "spaces":
                startSharedSpaceFragment(title, itemId, category);
                break;
            case "document_library":
                startDocumentLibraryFragment(title);
                break;
            case "webview":
                // A webview entry without a non-blank URL opens nothing.
                if (params != null && ValidationUtils.isNotBlank(params.url))
                    startWebViewFragment(params.url, params.name, title);
                break;
            case "url_redirect":
                if (params != null)
                    startUrlRedirectFragment(title, params.location, params.noHeader);
                break;
            case "latest_news":
                startNewsFragment(title, itemId, category);
                break;
            case "deeplink":
                this.launchExternalApp(params);
                break;
            case "building_info":
                this.startBuildingInfoFragment();
                break;
            case "it_service_request":
                this.startItServiceFragment(title);
                break;
            case "qr_reader":
                this.startEventFragment(title);
                break;
            case "welterio_access":
                this.startWelterioFragment();
                break;
            case "qr_scanner":
                this.launchQrScanner();
                break;
            case "taxi_service":
                this.startTaxiFragment(title, ScreenName.MENU.getKey());
                break;
            case "visitor_management":
                VmsInvitationListFragment.newInstance(title).display(this);
                break;
            case "charterhall_website":
                this.openURLinBrowser();
                break;
            case "my_qrcode":
                this.startQRAccessFragment();
                break;
            case "feedback":
                this.startFeedbackFragment(title);
                break;
            case "comfy":
                this.startComfyFragment(title);
                break;
            case "offers":
                // A non-numeric item id falls back to the default offer type; Integer.parseInt
                // also throws NumberFormatException for null. For example, "3" gives type 3, and
                // null or "abc" gives the default. A blank title becomes the offers string.
                int offerType;
                try {
                    offerType = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    offerType = OfferTypes.DEFAULT_OFFER_TYPE;
                }
                String offersTitle = ValidationUtils.isNotBlank(title) ? title : getString(R.string.offers_title);
                this.startOffersFragment(offersTitle, offerType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartUpComplete() {
    }
}
