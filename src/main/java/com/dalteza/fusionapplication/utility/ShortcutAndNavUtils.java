package com.dalteza.fusionapplication.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.common.base.UserStore;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.AppConfiguration;
import com.dalteza.fusionapplication.externalrequest.DestinationRouter;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.externalrequest.Navigator;
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import config.ClientConfig;
import timber.log.Timber;

/** @noinspection unused*/
public abstract class ShortcutAndNavUtils {
    /**
     * Holds the dialog from the latest showUpdateDialog call; each call replaces it with a new
     * instance.
     */
    static  Dialog updateDialog;
    // Picasso keeps targets only weakly, so pending icon targets are held here.
    private static final List<Object> pendingIconTargets = new ArrayList<>();

    /**
     * Returns a fixed literal rather than reading the installed package's version name.
     */
    public static String getVersion(){
        return "1.55.0";
    }

    /**
     * Does nothing when either argument is null. With extras it routes by the typeId extra and
     * logs an analytics event for that code's category; without extras it opens the splash screen.
     * In both cases the activity is finished afterwards.
     */
    public static void handleDeepLink(Activity activity, Intent intent) {
        if (activity != null && intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Sets the new-task and clear-task flags on the passed intent object itself, not
                // on any intent started here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                int typeId = DestinationRouter.parseTypeId(extras.getString("typeId"));
                String targetId = extras.getString("targetId");
                // Falls back to the "id" extra when "targetId" is absent, so either key supplies
                // the target.
                if (targetId == null) {
                    targetId = extras.getString("id");
                }
                String category = extras.getString("category");

                // Navigation runs before the analytics call, and navigateToDestination already
                // finishes the activity.
                navigateToDestination(typeId, targetId, category, activity);
                String analyticsKey = DestinationRouter.categoryFor(typeId);
                // Codes with a blank category key are still routed but not logged.
                if (ListUtils.isNotBlank(analyticsKey)) {
                    AnalyticsTracker.logEvent(activity, analyticsKey, null);
                }
            } else {
                // no params drop to default screen
                new DestinationRouter(activity).openSplash();
            }
            // Runs on both branches; on the extras path the activity was already finished inside
            // navigateToDestination.
            activity.finish();
        }
    }

    private static void onUpdateClick(Context mContext, View v) {
        openPlayStore( mContext);
    }

    /**
     * Starts an asynchronous Picasso load of the item's icon URL; the target is built with
     * everything addShortcut takes (context, manager, theme, scheme, item and code).
     */
    private static void loadShortcutIcon(Context context, ShortcutManager shortcutManager,ThemeModel themeModel ,String scheme,MenuModel menuModel,int position){
        ShortcutIconTarget target = new ShortcutIconTarget(context,themeModel
                , scheme, shortcutManager, menuModel, position);
        // Stored before load() so the target stays strongly reachable while the request runs.
        pendingIconTargets.add(target);
        Picasso.get()
                .load(menuModel.iconUrl)
                .into(target);

    }


    /**
     * True only when a typeId extra parses to something other than -1; a null intent or missing
     * extras give false.
     */
    public static boolean hasNavigationType(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int typeId = DestinationRouter.parseTypeId(extras.getString("typeId"));
                return typeId != -1;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Blanks the four user fields in place with empty strings, not null; other fields are
     * untouched.
     */
    public static void clearUserDetails(BuildingDataModel model) {
        model.userFirstName = "";
        model.userLastName = "";
        model.userMobileNumber = "";
        model.userEmail = "";
    }

    /**
     * Reads the stored user, overwrites the profile fields and saves it back, so getUser must
     * return a non-null user. The display name is first + space + last, e.g. "Ann" and "Lee" give
     * "Ann Lee"; a null part becomes the text "null".
     */
    public static void updateUserProfile(UserStore userStore, String firstname, String lastname, String mobile, String email, final Boolean canToggleBuilding) {
        UserModel userModel = userStore.getUser();
        userModel.firstName = firstname;
        userModel.lastName = lastname;
        userModel.name = firstname + " " + lastname;
        userModel.mobileNumber = mobile;
        userModel.emailAddress = email;
        userModel.canToggleBuilding = canToggleBuilding;
        userStore.saveUser(userModel);
    }


    /**
     * Null or blank weight gives REGULAR; "bold" and "semiBold" match exactly and
     * case-sensitively, and any other text, e.g. "Bold", falls to REGULAR.
     */
    public static void applyTypeface(TextView textView, ThemeModel themeModel, String weight) {
        FontWeight fontWeight;
        if (!ListUtils.isNotBlank(weight)){
            fontWeight=FontWeight.REGULAR;
        }else{
            switch (weight){
                case "bold":
                    fontWeight=FontWeight.BOLD;
                    break;
                case "semiBold":
                    fontWeight=FontWeight.SEMI_BOLD;
                    break;
                case "normal":
                default:
                    fontWeight=FontWeight.REGULAR;
                    break;
            }
        }
        final String name =getFontName(textView.getContext(), themeModel);
        Typeface typeface=AppResources.getFont(textView.getContext(),name,fontWeight);
        // A null typeface leaves the view's current typeface in place.
        if (typeface!=null)
            textView.setTypeface(typeface);
    }

    /**
     * The theme's stylesheet font wins when non-blank; otherwise the app's font string resource is
     * used. theme must not be null.
     */
    public static String getFontName(Context context, ThemeModel theme){
        if (ListUtils.isNotBlank(theme.stylesheet_font_name))
            return theme.stylesheet_font_name;
        else
            return context.getResources().getString(R.string.font);
    }


    /**
     * Passing id 0 means findMenuItem matches only on category or falls back to an uncategorised
     * concierge item. Returns false when the list is null, no item is found or the item has no
     * params.
     */
    public static boolean shouldHideSecondTab(String category, List<MenuModel> menuList) {

        if (menuList == null)
            return false;

        MenuModel conciergeItem = findMenuItem("concierge", category, 0, menuList);

        if (conciergeItem != null) {
            if (conciergeItem.params != null) {
                return conciergeItem.params.hideSecondtab;
            }
        }

        return false;
    }

    /**
     * Builds a fresh untitled dialog that neither back nor an outside touch can cancel, with a
     * transparent window background so only the layout's own shape shows. Its update button opens
     * the store listing.
     */
    public static void showUpdateDialog(final Context mContext) {
        updateDialog = new Dialog(mContext);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setContentView(R.layout.dialog_app_update);
        CustomTextView updateBodyText = updateDialog.findViewById(R.id.tvUpdateBodyText);
        Resources res = mContext.getResources();
        // Body text is update_body1, a space, the app name from the SDK's resources, then
        // update_body2 with no space added before it.
        updateBodyText.setText(res.getString(R.string.update_body1)+" "+res.getString(co.rallaro.sdk.R.string.app_name) + res.getString(R.string.update_body2));
        CustomButton updateButton = updateDialog.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(v -> onUpdateClick(mContext, v));
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * A null config or null field leaves the current values. The endpoint goes into ClientConfig,
     * then baseUrl, and fullApiUrl is rebuilt from baseUrl plus apiPath, so that order must hold.
     * clientIds is mirrored into both ClientConfig.clientIds and AppConsts.secondaryUrl.
     */
    public static void applyConfiguration(AppConfiguration config){
        if (config != null) {
            if (config.endpoint != null){
                ClientConfig.endpoint = config.endpoint;
                AppConsts.baseUrl=ClientConfig.endpoint;
                AppConsts.fullApiUrl=AppConsts.baseUrl+ AppConsts.apiPath;
            }
            if (config.clientIds != null) {
                ClientConfig.clientIds=config.clientIds;
                AppConsts.secondaryUrl=ClientConfig.clientIds;
            }
        }
    }

    /**
     * Opens a calendar insert screen prefilled with the event; times are epoch milliseconds. A
     * blank title or null context does nothing.
     */
    public static void addCalendarEvent(Context context, String title, String description, String location, long startMilis, long endMilis) {
        if (ListUtils.isNotBlank(title)) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setData(CalendarContract.Events.CONTENT_URI);
            intent.putExtra(CalendarContract.Events.TITLE, title);
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMilis);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMilis);

            if (context != null) {
                // Starting only when some activity resolves the intent avoids
                // ActivityNotFoundException on devices without a calendar handler.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    private static void addShortcut(Context context, Icon icon, String scheme, ShortcutManager shortcutManager, MenuModel menuModel, int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            ShortcutInfo webShortcut = new ShortcutInfo.Builder(context, menuModel.action)
                    .setShortLabel(menuModel.title)
                    .setLongLabel(menuModel.title)
                    .setIcon(icon)
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme+"://navigation?typeId=" + position)))
                    .build();
            shortcutManager.addDynamicShortcuts(Arrays.asList(webShortcut));
        }
    }

    /**
     * Returns true and shows the update dialog only when obj is a JSON string whose response-code
     * field is 513. A missing field counts as 0; a non-String obj or malformed JSON is caught and
     * gives false.
     */
    public static boolean handleUpdateRequired(Context mContext, Object obj) {
        try {
            JSONObject jsonObject = new JSONObject((String) obj);
            // 513 means the installed version must be updated
            if (jsonObject.optInt(AppConsts.COMMON_API_KEYS.RESPONSE_CODE.getKey(), Integer.parseInt("0")) == 513) {
                showUpdateDialog(mContext);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Shifts an instant by the device zone's offset minus the target zone's offset at that
     * instant. Example: device at UTC+1 and offsetText "GMT+05:00" add 3600000 - 18000000 =
     * -14400000 ms, four hours earlier. Blank offsetText returns utcTime unchanged; an
     * unrecognised zone id makes TimeZone use GMT.
     */
    public static long convertToTimeZone(long utcTime, String offsetText){
        if (ListUtils.isNotBlank(offsetText) ) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(utcTime);
            // Default-zone offset, standard plus daylight part, read before the zone is switched.
            long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
            calendar.setTimeZone(TimeZone.getTimeZone(offsetText));
            // After setTimeZone the get calls report the target zone's offsets, so the amount
            // added is old offset minus new.
            calendar.add(Calendar.MILLISECOND, (int) (offset -
                    (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))));
            return calendar.getTimeInMillis();
        }
        return utcTime;
    }

    /**
     * Starts from the list size and subtracts one per deep link with no Android field. Example:
     * three links, one "deeplink" with a null androidDeepLinkField, give 2. links and each
     * linkType must be non-null.
     */
    public static int getValidLinkCount(ArrayList<ExternalLinksFieldsModel> links) {
        int count = links.size();
        for (ExternalLinksFieldsModel link : links) {
            // deep links without an Android target are not counted
            if (link.linkType.equals("deeplink") && link.androidDeepLinkField == null) {
                count--;
            }
        }
        return count;
    }

    /**
     * Removes every dynamic shortcut and pending icon target, collects at most one menu item per
     * supported action, then adds a shortcut for each. Does nothing below API 25, with a null
     * context or without a ShortcutManager; menuList must be non-null.
     */
    public static void refreshShortcuts(ArrayList<MenuModel> menuList, Context context, String scheme, ThemeModel themeModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && context != null) {

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                return;
            }

            shortcutManager.removeAllDynamicShortcuts();
            pendingIconTargets.clear();

            // Keyed by the navigation code each shortcut will carry, which also limits it to one
            // shortcut per code.
            Map<Integer, MenuModel> hashMap = new HashMap<>();

            menuList.forEach(menuModel -> collectShortcutItems(hashMap, menuModel));

            hashMap.forEach((position, menuModel) ->
                    addShortcutForItem(context, shortcutManager,themeModel, scheme, position, menuModel));

        }
    }

    /**
     * my_profile, concierge and food_and_beverage map to codes 107, 106 and 105, matched
     * case-insensitively. Only items with no params or a blank category qualify, and the
     * containsKey checks keep the first qualifying item per code, e.g. two uncategorised concierge
     * items leave the earlier one.
     */
    private static void collectShortcutItems(Map<Integer, MenuModel> hashMap, MenuModel menuModel){
        if (menuModel.action.equalsIgnoreCase("my_profile")) {
            if (menuModel.params == null || !ListUtils.isNotBlank(menuModel.params.category)) {
                if (!hashMap.containsKey(107)) {
                    hashMap.put(107, menuModel);
                }
            }
        }
        if (menuModel.action.equalsIgnoreCase("concierge")) {
            if (menuModel.params == null || !ListUtils.isNotBlank(menuModel.params.category)) {
                if (!hashMap.containsKey(106)) {
                    hashMap.put(106, menuModel);
                }
            }
        }
        if (menuModel.action.equalsIgnoreCase("food_and_beverage")) {
            if (menuModel.params == null || !ListUtils.isNotBlank(menuModel.params.category)) {
                if (!hashMap.containsKey(105)) {
                    hashMap.put(105, menuModel);
                }
            }
        }
    }

    /**
     * A valid iconUrl is loaded asynchronously; otherwise a local service icon, looked up from
     * params.icon or null when params is absent, is drawn onto a themed badge and the shortcut is
     * added at once.
     */
    private static void addShortcutForItem(Context context, ShortcutManager shortcutManager, ThemeModel themeModel, String scheme, Integer position, MenuModel menuModel){
        if (URLUtil.isValidUrl(menuModel.iconUrl)) {
            loadShortcutIcon(context,shortcutManager,themeModel,scheme,menuModel,position);
        }else {
            Drawable drawable = ContextCompat.getDrawable(context, AppResources.getServiceIcon(menuModel.params != null ? menuModel.params.icon : null));
            Icon icon = createShortcutIcon(drawable, context, themeModel);
            addShortcut(context, icon, scheme, shortcutManager, menuModel, position);
        }
    }

    /**
     * Package-visible wrapper around the private addShortcut, with the same arguments.
     */
    static void addDynamicShortcut(Context context, Icon icon, String scheme, ShortcutManager shortcutManager,MenuModel menuModel,int position){
        addShortcut(context,icon,scheme,shortcutManager,menuModel,position);
    }

    /**
     * Package-visible wrapper around the private createShortcutIcon.
     */
    static Icon createShortcutIconFor(Drawable drawable, Context context, ThemeModel theme){
      return createShortcutIcon(drawable,context,theme);
    }

    public static Intent resolveIntentOrStore(String url, PackageManager packageManager) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

            if (intent.resolveActivity(packageManager) != null) {
                return intent;
            }

            if (ListUtils.isNotBlank(intent.getPackage())) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + intent.getPackage()));
                if (marketIntent.resolveActivity(packageManager) != null) {
                    return marketIntent;
                }
            }

            if (url.contains("https://play.google.com/store/apps/details?id=")) {
                // The link is cut from its first occurrence to the end of url, so text before it
                // is dropped and anything after it stays.
                String storeUrl = url.substring(url.indexOf("https://play.google.com/store/apps/details?id="));
                Intent storeIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(storeUrl));
                if (storeIntent.resolveActivity(packageManager) != null) {
                    return storeIntent;
                }
            }

            if (url.contains("market://details?id=")) {
                String marketUrl = url.substring(url.indexOf("market://details?id="));
                Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(marketUrl));
                if (marketIntent.resolveActivity(packageManager) != null) {
                    return marketIntent;
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return null;
    }


    /**
     * Points at this app's fixed store listing over https.
     */
    private static Intent playStoreIntent(){
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        playStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.london.fenchurch"));
       return playStoreIntent;
    }

    /**
     * Only ActivityNotFoundException is caught and logged; context must not be null.
     */
    public static void openPlayStore(Context context){
        try {
            context.startActivity(playStoreIntent());
        } catch (ActivityNotFoundException ex) {
            Timber.e(ex);
        }
    }


    /**
     * Same as openPlayStore, but started from the fragment.
     */
    public static void openPlayStoreFromFragment(Fragment fragment){
        try {
            fragment.startActivity(playStoreIntent());
        } catch (ActivityNotFoundException ex) {
            Timber.e(ex);
        }
    }

    /**
     * Maps each code to a Navigator destination opened through the splash screen, then always
     * finishes the activity. Codes 107, 114, 130, 131 and 133 drop targetId and category; any
     * unlisted code, including -1, opens the plain splash.
     */
    public static void navigateToDestination(int typeId, String targetId, String category, Activity activity){
        switch (typeId){
            case 101:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.NEWS, targetId, category);
                break;
            case 102:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.EVENT, targetId, category);
                break;
            case 104:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.NOTICE_BOARD, targetId, category);
                break;
            case 105:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.FOOD_BEV, targetId, category);
                break;
            case 106:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.CONCIERGE, targetId, category);
                break;
            case 107:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.MYPROFILE, null, null);
                break;
            case 111:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.SPACE, targetId, category);
                break;
            case 112:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.OFFER, targetId, category);
                break;
            case 113:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.HID, targetId, category);
                break;
            case 133:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.QR_SCANNER, null, null);
                break;
            case 120:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.PROXY, targetId, category);
                break;
            case 117:
                // The PIN reset state is set before deciding whether a new screen is needed, so it
                // is stored even when no screen opens.
                AppPreferences prefs = new  AppPreferences(activity);
                prefs.setResetPinState(DallanexUtils.ResetPinState.RESETPIN_INIT);
                // open the home screen unless the app is already running behind this activity
                if (activity.isTaskRoot() || !prefs.isAppRunning())
                    new DestinationRouter(activity).openSplash();
                break;
            case 130:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.TRANSPORT, null, null);
                break;
            case 131:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.PRIVILEGES, null, null);
                break;
            case 119:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.LOADING_BAY, targetId, category);
                break;
            case 118:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.GALLAGHER, targetId, category);
                break;
            case 114:
                new DestinationRouter(activity).openSplashWithNavigator(Navigator.Destination.DOCUMENT_LIBRARY, null, null);
                break;
            default:
                new DestinationRouter(activity).openSplash();
                break;
        }
        activity.finish();
    }

    /**
     * Draws the drawable, tinted with the theme's mobileDark colour, over the badge background on
     * a 48 dp square ARGB bitmap.
     */
    private static Icon createShortcutIcon(Drawable drawable, Context context, ThemeModel mTheme){
        Bitmap bitmap = null;

        try {
            int size = (int) AppUiUtils.dpToPx(48f, context);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_toolbar_badge);

            // Tint the icon with the theme color
            AppUiUtils.applyColorFilter(drawable, Color.parseColor(mTheme.mobileDark));

            // background
            background.setBounds(0, 0, size, size);

            // Bounds run from 20% to 80% of the size, e.g. 144 px gives 28 to 115, leaving an 87
            // px icon inside the badge.
            int padding = (int) (size * 0.2d);
            int widthAndHeight = (int) (size * 0.8d);

            drawable.setBounds(padding, padding, widthAndHeight, widthAndHeight);

            background.draw(canvas);
            drawable.draw(canvas);

        } catch (Exception ex) {
            Timber.e(ex);
        }

        // Falls back to the launcher icon only when no bitmap was allocated; once allocated, the
        // bitmap is returned as drawn so far.
        if (bitmap != null) {
            return Icon.createWithBitmap(bitmap);
        }

        return Icon.createWithResource(context, R.mipmap.ic_launcher);
    }

    /**
     * Authenticated means a stored user with a non-blank authToken; getUser is called twice.
     */
    public static boolean isAuthenticated(UserStore userStore) {
        return userStore.getUser() != null && ListUtils.isNotBlank(userStore.getUser().authToken);
    }

    /**
     * A null user counts as not validated; the flag's meaning comes from ListUtils.isTrueFlag.
     */
    public static boolean isEmailValidated(UserModel userModel) {
        return userModel != null && ListUtils.isTrueFlag(userModel.isEmailValidated);
    }

    /**
     * Scans in list order; action must be non-null. A non-zero id with matching action, or a
     * non-null category equal to params.category with matching action, returns at once. Otherwise
     * the result is the last item with the action and no category, or null, e.g. "concierge" with
     * unmatched category "gym" returns an uncategorised concierge item.
     */
    public static MenuModel findMenuItem(String action, String category, int menuItemId, List<MenuModel> menuList) {

        MenuModel serviceItem = null;
        if (ListUtils.hasItems(menuList)) {
            for (MenuModel menuItem : menuList) {
                if (menuItemId != 0 && String.valueOf(menuItemId).equals(menuItem.id)  && action.equals(menuItem.action)) {
                    return menuItem;
                }
                else if (category != null && menuItem.params != null && category.equals(menuItem.params.category) && action.equals(menuItem.action)) {
                    return menuItem;
                }
                else if (action.equals(menuItem.action) && (menuItem.params == null || !ListUtils.isNotBlank(menuItem.params.category))) {
                    serviceItem = menuItem;
                }
            }
        }
        return serviceItem;
    }


    /**
     * Brand names compare case-insensitively, e.g. "VISA" gives the Visa icon; null and unknown
     * brands get the generic card.
     */
    public static Drawable getCardIcon(String cardBrand, Context mContext) {

        Drawable brandIcon;

        if (cardBrand == null) {
            brandIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_card_generic);
        }
        else if (cardBrand.equalsIgnoreCase("visa")) {
            brandIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_card_visa);
        }
        else if (cardBrand.equalsIgnoreCase("mastercard")) {
            brandIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_card_mastercard);
        }
        else if (cardBrand.equalsIgnoreCase("american express")) {
            brandIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_card_amex);
        }
        else {
            brandIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_card_generic);
        }

        return brandIcon;
    }

   /**
    * A non-null fontWeight is compared exactly with the semi_bold and bold string resources,
    * anything else giving REGULAR. Without it, only style equal to Typeface.BOLD gives BOLD;
    * BOLD_ITALIC and ITALIC give REGULAR.
    */
   public static FontWeight fontWeightFor(Resources res, String fontWeight, int style){
        if (fontWeight != null) {
            if (fontWeight.equals(res.getString(R.string.semi_bold))) {
                return  FontWeight.SEMI_BOLD;
            } else if (fontWeight.equals(res.getString(R.string.bold))) {
                return FontWeight.BOLD;
            } else {
                return FontWeight.REGULAR;
            }
        }else{
            if (style == Typeface.BOLD) {
                return FontWeight.BOLD;
            }else {
                return  FontWeight.REGULAR;
            }
        }
    }

    // The list adapters count the links under this name.
    public static int countValidLinks(ArrayList<ExternalLinksFieldsModel> links) {
        // Same result and preconditions as getValidLinkCount.
        return getValidLinkCount(links);
    }
}
