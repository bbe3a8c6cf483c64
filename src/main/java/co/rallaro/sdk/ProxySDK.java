/*
 * Acts as the static entry point of the SDK. init stores the configuration and builds the
 * SDKComponent, which the network, cache and photo helpers reach through getComponent, so init
 * must succeed before those helpers are used. The REST helpers enqueue Retrofit or OkHttp calls
 * and report through an ApiCallback; an unsuccessful response becomes an Exception built from the
 * parsed server error, and fetched card lists are also written to the component's cards cache. The
 * BLE helpers start and bind the advertiser and scanner services, then send them numbered
 * Messenger commands with Bundle data. Handlers on the main looper accept only replies whose
 * replyTo is the current outbox messenger, and dispatch them by code to the registered listener.
 */
package co.rallaro.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.rallaro.sdk.api.AlertRequest;
import co.rallaro.sdk.api.Api;
import co.rallaro.sdk.api.AuxApi;
import co.rallaro.sdk.api.Card;
import co.rallaro.sdk.api.CommandRequest;
import co.rallaro.sdk.api.CommandSetting;
import co.rallaro.sdk.api.CommandSettings;
import co.rallaro.sdk.api.CreateOrgRequest;
import co.rallaro.sdk.api.Fixture;
import co.rallaro.sdk.api.GroupMembersResponse;
import co.rallaro.sdk.api.GroupsResponse;
import co.rallaro.sdk.api.HealthStatus;
import co.rallaro.sdk.api.HistoryEntry;
import co.rallaro.sdk.api.MoshiBuilders;
import co.rallaro.sdk.api.Name;
import co.rallaro.sdk.api.OAuth;
import co.rallaro.sdk.api.Org;
import co.rallaro.sdk.api.OrgMember;
import co.rallaro.sdk.api.OrgMemberResponse;
import co.rallaro.sdk.api.OrgRequest;
import co.rallaro.sdk.api.OrgsResponse;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.PublicKeyRequest;
import co.rallaro.sdk.api.SelfReportSurvey;
import co.rallaro.sdk.api.SelfReportSurveyResponses;
import co.rallaro.sdk.api.Token;
import co.rallaro.sdk.api.Trace;
import co.rallaro.sdk.api.TraceApi;
import co.rallaro.sdk.api.User;
import co.rallaro.sdk.api.UserRequest;
import co.rallaro.sdk.api.cards.CardsResponse;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.api.http.OAuthException;
import co.rallaro.sdk.api.user.UserJsonResponse;
import co.rallaro.sdk.component.SDKComponent;
import co.rallaro.sdk.services.BaseService;
import co.rallaro.sdk.services.BleAdminScannerServiceListener;
import co.rallaro.sdk.services.BleAdvertiserService;
import co.rallaro.sdk.services.BleAdvertiserServiceListener;
import co.rallaro.sdk.services.BleOtaUpdateProgress;
import co.rallaro.sdk.services.BleScannerService;
import co.rallaro.sdk.services.BleScannerServiceListener;
import co.rallaro.sdk.services.NotificationInfo;
import co.rallaro.sdk.services.ProxyOperation;
import co.rallaro.sdk.services.RxBleClientStateListener;
import co.rallaro.sdk.settings.Setting;
import co.rallaro.sdk.util.CryptoUtil;
import co.rallaro.sdk.util.LocationSettingsRequestListener;
import co.rallaro.sdk.util.LocationSettingsResponseListener;
import co.rallaro.sdk.util.MarketAwareAnalyticsLogListener;
import co.rallaro.sdk.util.MarketAwareUrlWrapper;
import co.rallaro.sdk.util.NetworkUtil;
import co.rallaro.sdk.util.OAuthTokenStore;
import co.rallaro.sdk.util.ProxyEventListener;
import co.rallaro.sdk.util.ProxySDKPreferences;
import co.rallaro.sdk.util.SharedPreferencesUtil;
import co.rallaro.sdk.util.SysLog;
import co.rallaro.sdk.util.TimberUtil;
import co.rallaro.sdk.util.UrlWrapper;

import com.polidea.rxandroidble2.RxBleClient;
import com.squareup.moshi.JsonAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.polidea.rxandroidble2.LogOptions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import io.reactivex.android.schedulers.AndroidSchedulers;

import android.net.UrlQuerySanitizer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;


import okhttp3.ResponseBody;

import androidx.core.os.ConfigurationCompat;

/**
 * All state is static, so one configuration and one component exist per process. A later
 * successful init replaces them.
 */
public class ProxySDK {

    /**
     * Defaults to PROD. init replaces it only when the config names an env. It is passed to
     * SDKComponent.create and read by isProduction, getDefaultCardPicture and the photo URL
     * builders.
     */
    @NonNull
    private static ProxySDKEnv env = ProxySDKEnv.PROD;

    /**
     * Rewrites every image URL in processImageUrls. It is set once here and never replaced in this
     * class.
     */
    @NonNull
    private static MarketAwareUrlWrapper marketAwareUrlWrapper = new UrlWrapper();

    /**
     * Set by init from the config. It is the id of the main notification channel and the prefix of
     * the alerts, battery and experience channel ids.
     */
    private static String appId;
    /**
     * Copied from the config by init. The token methods read the client id from the component, not
     * from this field.
     */
    private static String clientId;
    /**
     * User agent rebuilt by createUserAgent at the start of each init. It is null until the first
     * init runs.
     */
    private static String UA;

    /**
     * Reset to false at the start of init and set to true once the component exists. getComponent
     * returns null while it is false. The early return for missing notification info leaves it
     * false.
     */
    private static boolean initSuccess;
    /**
     * Copied from the config. When it is true, startBleAdvertiserService returns without starting
     * the service and without notifying its listener.
     */
    private static boolean unlockAutoDisabled;
    /**
     * Copied from the config by init and only returned by getApdm1.
     */
    private static boolean apdm1;
    /**
     * Wall-clock milliseconds taken near the end of a successful init. It stays 0 until then.
     */
    private static long initAt;
    /**
     * Holds the config theme, or a NORMAL-mode theme built by init when the config has none.
     */
    private static ProxySDKUITheme UITheme;
    /**
     * Built by init. getComponent hands it out only while initSuccess is true.
     */
    private static SDKComponent component;
    /**
     * Required by init. It supplies the base name of every notification channel.
     */
    private static NotificationInfo defaultNotificationInfo;
    /**
     * Subscription made by observeRxBleClientState. A null or disposed value lets a new
     * subscription be made.
     */
    private static Disposable rxBleClientSubscription;


    /**
     * True after bindService succeeded for the scanner. The stop and unbind methods call
     * unbindService only while it is true, then clear it.
     */
    private static boolean scannerBound;
    /**
     * True after bindService succeeded for the advertiser. It guards unbindService in
     * stopBleAdvertiserService and unbindBleAdvertiserService.
     */
    private static boolean advertiserBound;

    /**
     * Wraps the BleScannerServiceHandler and is put as replyTo on every scanner command. Only a
     * start call that passes a listener replaces it, so a start without a listener keeps the
     * previous value, which may be null.
     */
    private static Messenger scannerInboxMessenger;
    /**
     * Points at the bound scanner service. It is set in onServiceConnected and cleared on
     * disconnect. Every scanner command is silently dropped while it is null, and the scanner
     * handler compares incoming replyTo against it.
     */
    private static Messenger scannerOutboxMessenger;
    /**
     * Wraps the BleAdvertiserServiceHandler and is handed to the advertiser on connect. Only a
     * start call with a listener replaces it.
     */
    private static Messenger advertiserInboxMessenger;
    /**
     * Points at the bound advertiser service. It is null before the connection and after a
     * disconnect, and the advertiser handler filters replies against it.
     */
    private static Messenger advertiserOutboxMessenger;

    /**
     * Builds the scanner outbox from the binder, then at once sends message code 2 carrying the
     * inbox messenger as replyTo. A RemoteException is only logged and leaves the outbox set.
     */
    private static ServiceConnection scannerServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Timber.i("ProxySDK BLE Scanner Service connected");
            scannerOutboxMessenger = new Messenger(service);
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = scannerInboxMessenger;
                scannerOutboxMessenger.send(msg);
            } catch (RemoteException e) {
                Timber.e(new Exception(e));
            }
        }

        // Nulling the outbox turns later scanner commands into no-ops. The scanner handler then
        // also ignores every message, since a non-null replyTo never equals null.
        public void onServiceDisconnected(ComponentName className) {
            Timber.i("ProxySDK BLE Scanner Service disconnected");

            scannerOutboxMessenger = null;
        }
    };

    /**
     * Mirrors the scanner connection: it builds the advertiser outbox and sends code 2 with the
     * advertiser inbox as replyTo. A failed send is only logged.
     */
    private static ServiceConnection advertiserServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Timber.i("ProxySDK BLE Advertiser Service connected");
            advertiserOutboxMessenger = new Messenger(service);
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = advertiserInboxMessenger;
                advertiserOutboxMessenger.send(msg);
            } catch (RemoteException e) {
                Timber.e(new Exception(e));
            }
        }

        // After this, the advertiser handler drops every reply, because its replyTo check can no
        // longer match.
        public void onServiceDisconnected(ComponentName className) {
            Timber.i("ProxySDK BLE Advertiser Service disconnected");
            advertiserOutboxMessenger = null;
        }
    };

    /**
     * Each name must match an RxBleClient.State name, because observeRxBleClientState converts
     * with valueOf on the library state's name.
     */
    public enum RxBleClientState {
        BLUETOOTH_NOT_AVAILABLE,
        LOCATION_PERMISSION_NOT_GRANTED,
        BLUETOOTH_NOT_ENABLED,
        LOCATION_SERVICES_NOT_ENABLED,
        READY
    }

    @Nullable
    public static ProxySDKConfig fetchConfig(@NonNull Context context) {
        JsonAdapter<ProxySDKConfig> configAdapter = MoshiBuilders.buildPlainMoshi().adapter(ProxySDKConfig.class);

        ProxySDKPreferences prefs = new ProxySDKPreferences(context);
        String configJsonString = prefs.getString("co.rallaro.sdk.tray.PREFERENCE_CONFIG_KEY", null);

        ProxySDKConfig proxySDKConfig = null;
        if (configJsonString != null) {
            try {
                proxySDKConfig = configAdapter.fromJson(configJsonString);
            } catch (IOException e) {
                Timber.e(new IOException(e), "Could not de-serialize sdk config");
            }
        }
        return proxySDKConfig;
    }

    /**
     * Called from init only while a token is stored, after the component exists. The BLE guard and
     * health managers are scheduled only when the signal setting is on and the BLE client is READY
     * at this moment. A later change of state does not schedule them from here.
     */
    private static void softJobsSchedule() {
        // Schedule file logging job if enabled
        if (getComponent().fileLoggingEnabledSetting().get()) {
            Timber.i("ProxySDK schedule file logging job");
            getComponent().fileLoggingManager().schedule(false);
        }

        // Schedule expirable manager...we reschedule every 2 hours
        Timber.i("ProxySDK schedule expirable job");
        getComponent().expirableManager().reschedule(7200000L, false);

        // Schedule all BLE related managers if signal is enabled and rxBleClient state is READY
        if (getComponent().signalEnabledSetting().get() && getComponent().rxBleClient().getState().equals(RxBleClient.State.READY)) {
            // Schedule scanner guard manager
            Timber.i("ProxySDK schedule scanner guard manager job");
            getComponent().scannerGuardManager().schedule(false);

            // Schedule advertiser guard manager
            Timber.i("ProxySDK schedule advertiser guard manager job");
            getComponent().advertiserGuardManager().schedule(false);

            // Schedule health manager
            Timber.i("ProxySDK schedule health manager job");
            getComponent().healthManager().schedule(false);
        }
    }

    /**
     * Fills UA from the platform build values, this SDK's BuildConfig and the host app's package
     * data. A lookup failure is logged and keeps the defaults: version code -1 and "unknown" for
     * the names. Fields assigned before an exception keep their new values.
     */
    private static void createUserAgent(@NonNull Context context) {
        // Build the user agent string
        int versionCode = -1;
        String versionName = "unknown";
        String appName = "unknown";
        String packageName = "unknown";
        try {
            // Flag 0 asks for the package's basic info only. The application info is then looked
            // up to read the label.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pinfo.packageName, 0);
            packageName = pinfo.packageName;
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;
            // Below API 24 the label is not read, so appName stays "unknown". From API 24 on, the
            // label passes through a space-legal URL query sanitizer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appName = context.getPackageManager().getApplicationLabel(appInfo).toString();

                UrlQuerySanitizer.ValueSanitizer sanitizer = UrlQuerySanitizer.getSpaceLegal();

                appName = sanitizer.sanitize(appName);
            }
            // An empty label falls back to the package name. This check is skipped when an
            // exception is thrown earlier.
            if (TextUtils.isEmpty(appName)) {
                appName = packageName;
            }
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        // Takes the first locale of the current configuration for the language and country fields.
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        String language = (locale.getLanguage() != null) ? locale.getLanguage() : "n/a";
        String country = (locale.getCountry() != null) ? locale.getCountry() : "n/a";

        // Worked example: SDK 30, release "11", build id "ABC1", model "Foo (Bar); X", locale
        // en_US, label "Demo", version "2.0", package "app.demo", code 42. The result is
        // "ProxySDK/1.8.15 (android; 30 11 ABC1 Foo Bar X; release; co.rallaro.sdk:1155; en_US)
        // Demo/2.0 (app.demo:42)".
        String format = "ProxySDK/%s (android; %d %s %s %s; %s; co.rallaro.sdk:%d; %s_%s) %s/%s (%s:%d)";
        // Locale.US keeps the numbers in ASCII digits whatever the device locale is. Removing '(',
        // ')' and ';' from the model keeps it from closing the bracketed segment or splitting its
        // fields.
        UA = String.format(Locale.US, format,
                BuildConfig.VERSION_NAME,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.ID,
                Build.MODEL.replaceAll("([();])", ""),
                "release",
                BuildConfig.VERSION_CODE,
                language,
                country,
                appName,
                versionName,
                packageName,
                versionCode);
    }

    /**
     * On API 26 and later, creates four channels in one call: the given id at minimum importance,
     * and the alerts, battery and experience channels at default importance. Below API 26 nothing
     * happens. It needs defaultNotificationInfo and appId already set. For appId "app.demo" the
     * ids are app.demo, app.demo.alerts, app.demo.battery and app.demo.experience.
     */
    private static void createNotificationChannel(@NonNull Context context, @NonNull String channel) {
        Timber.d("ProxySDK create notification channels");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> channelList = new ArrayList<>();
            NotificationChannel notificationChannel = new NotificationChannel(channel, getDefaultNotificationInfo().getNotificationChannelName(), NotificationManager.IMPORTANCE_MIN);
            NotificationChannel alertsChannel = new NotificationChannel(getAlertsChannelId(), getAlertsChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel batteryChannel = new NotificationChannel(getBatteryChannelId(), getBatteryChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel experienceChannel = new NotificationChannel(getExperienceChannelId(), getExperienceChannelName(), NotificationManager.IMPORTANCE_DEFAULT);

            channelList.add(notificationChannel);
            channelList.add(alertsChannel);
            channelList.add(batteryChannel);
            channelList.add(experienceChannel);
            // Without a NotificationManager the channels are built but never registered.
            if (notificationManager != null) {
                notificationManager.createNotificationChannels(channelList);
            }
        }
    }

    // ########
    // ProxySDK Services Init
    // ########

    /**
     * Method used to initialize SDK with desired options and storage configuration.
     *
     * @param context - application context
     * @param config  - SDK configuration, must provide default notification info
     * @return - boolean value flag representing SDK initialization status
     */
    public static boolean init(@NonNull final Context context, @NonNull final ProxySDKConfig config) {
        Timber.i("ProxySDK init");

        // Cleared first, so a re-init that fails makes getComponent return null instead of the
        // earlier component.
        initSuccess = false;

        // create version (user agent) relative to this sdk build
        createUserAgent(context);

        // Checked before any other static field is touched. A rejected config keeps appId, env and
        // the component from the previous init, and it is not saved.
        NotificationInfo defaultNotificationInfo = config.defaultNotificationInfo;
        if (defaultNotificationInfo == null) {
            Timber.e(new Exception(), "ProxySDK Notification Info not provided - not able to init SDK");

            return false;
        }

        ProxySDK.appId = config.appId;
        ProxySDK.clientId = config.clientId;
        // A config without an env keeps the current value, which is PROD on the first init.
        ProxySDK.env = config.env == null ? ProxySDK.env : config.env;
        ProxySDK.defaultNotificationInfo = defaultNotificationInfo;

        @NonNull final ProxySDKUITheme defaultProxySDKUITheme = new ProxySDKUITheme.Builder().setProxySDKUIThemeMode(ProxySDKUITheme.ProxySDKUIThemeMode.NORMAL).build();
        @Nullable final ProxySDKUITheme proxySDKUITheme = config.uiTheme;
        // A null config theme falls back to the NORMAL-mode default built just above.
        ProxySDK.UITheme = null != proxySDKUITheme ? proxySDKUITheme : defaultProxySDKUITheme;

        ProxySDK.unlockAutoDisabled = config.unlockAutoDisabled;
        ProxySDK.apdm1 = config.apdm1;

        // Now set-up the component with provided dependencies
        ProxySDK.component = SDKComponent.create(context,
                config.clientId,
                new OAuthTokenStore(context),
                env,
                config.fileLoggingEnabled,
                config.fileLogUploadingEnabled,
                config.fileLogUploadingDomains,
                config.fileLogUploadingUsers,
                config.debugNotifications);
        // This must come right after the component is built. The user id restore, isAuth and
        // softJobsSchedule below all go through getComponent, which returns null while this is
        // false.
        ProxySDK.initSuccess = true;

        // A user id stored under the user-info key is restored into the component. A missing map
        // or key leaves the component's user id untouched.
        final Map<String, ?> appSharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(context);
        if (null != appSharedPreferences) {
            // The stored value must be a String; any other type under this key throws
            // ClassCastException.
            final String userIdFromKeyChain = (String) appSharedPreferences.get("co.rallaro.sdk.PREFERENCE_USER_INFO_ID");

            if (null != userIdFromKeyChain) {
                getComponent().setUserId(userIdFromKeyChain);
            }
        }

        // Persist the config on disk to allow reconstruction on next app run
        saveConfig(context, config);

        //
        // Set-up RxJava Error Handler
        //
        RxJavaPlugins.setErrorHandler(throwable -> Timber.e(throwable, "RxJava unexpected error."));

        //
        // Set-up RxAndroidBle Library log options
        // and route its logging through Timber
        //
        RxBleClient.updateLogOptions(new LogOptions.Builder()
                .setLogLevel(4)
                .setMacAddressLogSetting(2)
                .setUuidsLogSetting(2)
                .setShouldLogAttributeValues(true)
                .setShouldLogScannedPeripherals(false)
                .setLogger((level, tag, msg) -> Timber.tag(tag).log(level, msg))
                .build());

        // create a default notification channel
        createNotificationChannel(context, appId);

        // Only with a stored token does init plant the file logging tree (when logs are enabled)
        // and schedule the background jobs.
        if (isAuth()) {
            if (getComponent().logsEnabledSetting().get()) {
                Timber.i("ProxySDK Planting file logging timber tree");
                TimberUtil.plantFileLoggingTree(getComponent().context());
            }

            // schedule soft jobs we want running at app startup
            softJobsSchedule();
        }

        // Taken after the jobs are scheduled, so it marks when init finished rather than when it
        // started.
        ProxySDK.initAt = System.currentTimeMillis();
        SysLog.d("1.1.1.2.1");

        // perform any setup for keystore
        CryptoUtil.generateKeypair(context);

        // The only false return is the missing notification info case. Exceptions from the later
        // steps propagate to the caller.
        return true;
    }

    public static void initPushNotificationsClient(@NonNull final Context context, @NonNull final String clientId) {
        // An empty or null client id is only logged. Any other value needs a successful init,
        // because getComponent is dereferenced.
        if (!TextUtils.isEmpty(clientId)) {
            Timber.i("initPushNotificationsClient: %s", clientId);

            getComponent().pushNotificationsClientManager().init(context, clientId);
        } else {
            Timber.i("initPushNotificationsClient: skipping init - no clientId passed");
        }
    }

    /**
     * Method used to re initialize SDK using persisted config.
     * <p>
     * Does nothing when the SDK is already initialized.
     *
     * @param context - application context
     */
    public static void init(@NonNull final Context context) {
        // Only re-init SDK if it is not already initialized
        if (!initSuccess || component == null) {
            // Runs only when no init has succeeded yet. A missing or unreadable saved config is
            // logged and leaves the SDK uninitialised.
            ProxySDKConfig config = fetchConfig(context);
            if (config == null) {
                Timber.e(new Exception(), "ProxySDK config not found!");
            } else {
                // Re-runs the full init with the saved config, so the saved config is written back
                // and the jobs are scheduled again.
                init(context, config);
            }
        }
    }

    /**
     * Removes the saved config, so a later init(Context) finds none and only logs. The running
     * component is left as it is.
     */
    public static void clearConfig(@NonNull final Context context) {
        ProxySDKPreferences prefs = new ProxySDKPreferences(context);

        prefs.remove("co.rallaro.sdk.tray.PREFERENCE_CONFIG_KEY");
    }

    /**
     * Serialises the config with the same plain Moshi adapter that fetchConfig uses, so both must
     * read and write the same shape. It is called on every init that passes the notification-info
     * check.
     */
    private static void saveConfig(@NonNull final Context context, @NonNull final ProxySDKConfig proxySDKConfig) {
        JsonAdapter<ProxySDKConfig> configAdapter = MoshiBuilders.buildPlainMoshi().adapter(ProxySDKConfig.class);

        String configJsonString = configAdapter.toJson(proxySDKConfig);

        ProxySDKPreferences prefs = new ProxySDKPreferences(context);

        prefs.put("co.rallaro.sdk.tray.PREFERENCE_CONFIG_KEY", configJsonString);
    }

    public static boolean getInitStatus() {
        return initSuccess;
    }

    public static long getInitAt() {
        return initAt;
    }

    public static boolean getUnlockAutoDisabled() {
        return unlockAutoDisabled;
    }

    public static boolean getApdm1() {
        return apdm1;
    }

    /**
     * Returns null until the first init has run.
     */
    public static ProxySDKUITheme getUITheme() {

        return UITheme;
    }

    /**
     * Method to obtain the user agent string
     */
    public static String getUserAgent() {
        // Null before init. Each init rebuilds it, even one that then fails its notification-info
        // check.
        return UA;
    }

    /**
     * Method to check whether the current SDK environment is production
     */
    public static boolean isProduction() {
        return env == ProxySDKEnv.PROD;
    }

    public static String getAppId() {
        return appId;
    }
    /**
     * The id is derived on each call from appId, so before init it reads "null.alerts".
     */
    public static String getAlertsChannelId() {

        return ProxySDK.appId + ".alerts";
    }

    /**
     * Same derivation as the alerts id: appId "app.demo" gives "app.demo.battery".
     */
    public static String getBatteryChannelId() {

        return ProxySDK.appId + ".battery";
    }

    /**
     * appId "app.demo" gives "app.demo.experience".
     */
    public static String getExperienceChannelId() {

        return ProxySDK.appId + ".experience";
    }

    /**
     * Appends a fixed suffix to the default channel name, so "Demo" gives "Demo Alerts". Before
     * init the notification info is null, and this throws NullPointerException.
     */
    @NonNull
    public static String getAlertsChannelName() {
        return getDefaultNotificationInfo().getNotificationChannelName() + " Alerts";
    }

    /**
     * "Demo" gives "Demo Battery Saver". It needs init for the same reason as the alerts name.
     */
    @NonNull
    public static String getBatteryChannelName() {
        return getDefaultNotificationInfo().getNotificationChannelName() + " Battery Saver";
    }

    /**
     * "Demo" gives "Demo Experience". It needs init for the same reason as the alerts name.
     */
    @NonNull
    public static String getExperienceChannelName() {
        return getDefaultNotificationInfo().getNotificationChannelName() + " Experience";
    }

    /**
     * Method to obtain current NotificationInfo
     *
     * @return - NotificationInfo object
     */
    public static NotificationInfo getDefaultNotificationInfo() {

        return defaultNotificationInfo;
    }

    /**
     * Method to obtain current SDK component
     *
     * @return - SDKComponent object or null when SDK has not been instantiated/initialized
     */
    public static SDKComponent getComponent() {
        // Logs an error with a fresh stack trace on each call made before init. Callers that chain
        // on the result without a null check then throw NullPointerException.
        if (!initSuccess || component == null) {
            Timber.e(new Exception(), "ProxySDK has not been initialized");

            return null;
        }

        return component;
    }

    /**
     * Method to dispose the RxBleClient state subscription, if any
     */
    public static void disposeRxBleClientSubscription() {
        // Nulls the field after disposing, so observeRxBleClientState may subscribe again.
        if (rxBleClientSubscription == null || rxBleClientSubscription.isDisposed()) return;

        Timber.i("ProxySDK dispose RxBleClient observable");
        rxBleClientSubscription.dispose();

        rxBleClientSubscription = null;
    }

    // ########
    // User
    // ########

    /**
     * Method to get the id of the current user.
     *
     * @return - userId string
     */
    public static String getUserid() {
        // Returns the id that init restored from preferences or that getUser or updateUser stored.
        // It requires init.
        return getComponent().userId();
    }

    /**
     * Method to set an event listener.
     */
    public static void setProxyEventListener(@NonNull final ProxyEventListener proxyEventListener) {
        getComponent().setProxyEventListener(proxyEventListener);
    }

    /**
     * Method to set an analytics log listener.
     */
    public static void setAnalyticsLogListener(@NonNull final MarketAwareAnalyticsLogListener analyticsLogListener) {
        getComponent().setAnalyticsLogListener(analyticsLogListener);
    }

    /**
     * Method to get the roaming id of the current user.
     *
     * @return - id of the immediate self presence, or null if not available
     */
    public static String getRoamingId() {
        // Returns the id of the presence manager's immediate self. It is null when there is no
        // manager or no self yet.
        if (getComponent().presenceManager() != null && getComponent().presenceManager().getImmediateSelf() != null) {
            return getComponent().presenceManager().getImmediateSelf().id;
        }
        return null;
    }

    /**
     * Method to retrieve default card picture.
     *
     * @return - default card picture string
     */

    public static String getDefaultCardPicture() {
        // Appends ".default/coral" directly to the environment's photo base URL: a base of B/
        // gives B/.default/coral.
        return String.format("%s.default/coral", env.photoBaseUrl());
    }

    /**
     * Send a HTTP Request to identity service for an identity card by its id.
     *
     * @param cardId   - the id of the card to fetch, cannot be null
     * @param callback - Callback to notify of  success or failure
     * @param user     - user object to be updated
     */
    public static void getIdentityCard(@NonNull final String cardId, @NonNull final ApiCallback<User> callback, @NonNull final User user) {
        // Fetches one card and merges it with the cached cards. The merge is appended to
        // user.cards without clearing it first. The callback is required and receives the same
        // User instance it was given.
        Call<Card> call = getComponent().auxApi().getCard(cardId);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<Card>() {

            @Override
            public void onFailure(@NonNull Call<Card> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Card> call, @NonNull Response<Card> response) {
                if (!response.isSuccessful()) {
                    try {
                        // Failed responses are parsed with the API error converter. If the error
                        // body cannot be read, its IOException goes to onFailure instead.
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }

                } else {
                    final Card card = response.body();
                    // Insertion order keeps the fetched card first. A cached card with the same id
                    // then replaces its value in place: with c1 both fetched and cached, one c1
                    // entry stays at the front holding the cached copy.
                    final Map<String, Card> cardMap = new LinkedHashMap<>();

                    Timber.i("Card received of name=%s, schema=%s, id=%s, status=%s", card.name(), card.type(), card.id(), card.status());
                    //  Put in just received card first
                    cardMap.put(card.id(), card);

                    final List<Card> cachedCards = getCachedCards();
                    if (cachedCards != null && cachedCards.size() > 0) {
                        for (final Card currentCard : cachedCards) {
                            cardMap.put(currentCard.id(), currentCard);
                        }
                    }

                    // user.cards is created when absent, so addAll has a target.
                    if (null == user.cards) {
                        user.cards = new ArrayList<>();
                    }
                    user.cards.addAll(cardMap.values());

                    // Update cardsCache...invalidate existing way to set the new cards
                    getComponent().invalidateCardsCache();
                    // The cache was just invalidated and is now rewritten with the whole of
                    // user.cards, so it mirrors the user object.
                    putCachedCards(user.cards);

                    callback.onSuccess(user);
                }
            }
        });
    }

    /**
     * Send a HTTP Request to identity service to get list of Identity Cards this
     * user has.
     *
     * @param callback - Callback to notify of success or failure.
     * @param user     - The user to attach the fetched cards to and cache as a side-effect of successful fetch
     */
    public static void getIdentityCards(@NonNull final ApiCallback<User> callback, @NonNull final User user) {
        // Delegates with prefetch on, so a successful fetch also sends the card org ids to the
        // scanner service.
        getIdentityCards(callback, user, true);
    }

    /**
     * Send a HTTP Request to identity service to get list of Identity Cards this
     * user has.
     *
     * @param callback - Callback to notify of success or failure.
     * @param user     - The user to attach the fetched cards to and cache as a side-effect of successful
     *                 fetch
     * @param prefetch - set to true to pre-fetch the cards as a side-effect
     */
    public static void getIdentityCards(@Nullable final ApiCallback<User> callback, @NonNull final User user, final boolean prefetch) {
        // The callback may be null; the results then only update the user and the cache. On
        // success, null entries are dropped, the user's cards are replaced and sorted, and image
        // URLs are rewritten before the callback runs.
        Call<CardsResponse> call = getComponent().auxApi().getCards();

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<CardsResponse>() {

            @Override
            public void onFailure(@NonNull Call<CardsResponse> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                if (null != callback) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void onResponse(@NonNull Call<CardsResponse> call, @NonNull Response<CardsResponse> response) {

                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        if (null != callback) {
                            callback.onFailure(new Exception(error.error));
                        }
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        if (null != callback) {
                            callback.onFailure(e);
                        }
                    }

                } else {
                    // The body of a successful response is used without a null check.
                    final CardsResponse cardsResponse = response.body();

                    // remove any null cards in items
                    cardsResponse.items = filterNullCards(cardsResponse.items);

                    updateCardsFromUserAndIdentity(user, cardsResponse, prefetch);

                    // Massage for Market-awareness image urls
                    processImageUrls(user);

                    if (null != callback) {
                        callback.onSuccess(user);
                    }
                }
            }
        });
    }

    @NonNull
    private static List<Card> filterNullCards(@NonNull final List<Card> queryCards) {
        final List<Card> filtered = new ArrayList<>();
        for (final Card card : queryCards) {
            if (null != card) {
                filtered.add(card);
            }
        }
        return filtered;
    }

    /**
     * Dedupes the response by card id, keeping the first position and the last value for each id,
     * then replaces user.cards with the result. Nothing is replaced, cached or prefetched when the
     * user or its cards list is null.
     */
    private static void updateCardsFromUserAndIdentity(@Nullable final User user, @Nullable final CardsResponse cardsResponse, boolean prefetch) {
        // NOTE: LinkedHashMap is used because it maintains element order
        final Map<String, Card> cardMap = new LinkedHashMap<>();

        if (cardsResponse != null && cardsResponse.items != null) {
            for (final Card card : cardsResponse.items) {
                // Each card in the response is logged before dedupe, so duplicates appear in the
                // log more than once.
                Timber.i("Card received of name=%s, schema=%s, id=%s, status=%s", card.name(), card.type(), card.id(), card.status());
                cardMap.put(card.id(), card);
            }
        }

        if (null != user && null != user.cards) {
            // Clearing in place keeps the list instance the user already holds.
            user.cards.clear();

            user.cards.addAll(cardMap.values());

            // Enabled cards first, then by name
            Collections.sort(user.cards, (o1, o2) -> {
                // Enabled cards sort before disabled ones. Within the same state, names compare
                // with String.compareTo, which is case-sensitive, so "Zeta" precedes "alpha". If
                // either name is null the pair counts as equal, and because Collections.sort is
                // stable, the pair keeps its map order.
                int result = 0;
                if (o1.enabled() == o2.enabled()) {
                    result = 0;
                } else if (o1.enabled()) {
                    result = -1;
                } else {
                    result = 1;
                }
                if (result == 0) {
                    if (o1.name() != null && o2.name() != null) {
                        result = o1.name().compareTo(o2.name());
                    }
                }
                return result;
            });

            // update each card's owner from the user.ownerOfOrg list
            for (final Card card : user.cards) {
                // Owners are set after sorting, from user.ownerOfOrg, on every card in the list.
                card.updateOwnerFromOrgList(user.ownerOfOrg);
            }

            // Update cardsCache...invalidate existing way to set the new cards
            getComponent().invalidateCardsCache();
            // Now put the new cards into the cache
            putCachedCards(user.cards);

            // A prefetch failure is only logged, so it cannot undo the user and cache update made
            // above.
            if (prefetch) {
                try {
                    preFetchCards(user.cards);
                } catch (Exception ex) {
                    Timber.e(new Exception(ex));
                }
            }
        }
    }

    /**
     * Rewrites, in place, the user photo and each member-org, card and owner-org photo through the
     * market-aware wrapper. memberOfOrg, cards and ownerOfOrg must be non-null, because each loop
     * dereferences them.
     */
    private static void processImageUrls(@NonNull final User user) {
        user.photo = marketAwareUrlWrapper.getImageUrl(user.photo);

        for (final Org currentOrg : user.memberOfOrg) {
            currentOrg.photo = marketAwareUrlWrapper.getImageUrl(currentOrg.photo);
        }

        for (final Card currentCard : user.cards) {
            currentCard.setPhoto(marketAwareUrlWrapper.getImageUrl(currentCard.photo()));
        }

        for (final Org currentOrg : user.ownerOfOrg) {
            currentOrg.photo = marketAwareUrlWrapper.getImageUrl(currentOrg.photo);
        }
    }

    /**
     * Looks up a card by its cardId in the cached cards.
     *
     * @param cardId id associated with the card
     * @return the last matching cached card or null if none
     */
    @Nullable
    public static Card getCard(@NonNull final String cardId) {
        // Scans the whole cache and keeps overwriting the match. With cached ids "AB" then "ab", a
        // query for "Ab" returns the "ab" card. It returns null when the cache is empty or
        // unreadable.
        final List<Card> cachedCards = getCachedCards();

        Card foundCard = null;

        if (cachedCards != null) {
            for (final Card card : cachedCards) {
                if (card.id().equalsIgnoreCase(cardId)) {
                    foundCard = card;
                }
            }
        }

        return foundCard;
    }

    // ########
    // Organizations
    // ########

    /**
     * Method to create a new organization
     *
     * @param name     - name of the new organization
     * @param callback - ApiCallback used to notify of Org created
     */
    public static void createOrg(@NonNull final Name name,
                                 @Nullable final ApiCallback<Org> callback) {
        // Posts the new name. A successful response without a body becomes a failure. With a null
        // callback the outcome is only logged.
        Api api = getComponent().api();

        CreateOrgRequest orgRequest = new CreateOrgRequest(name);

        Call<Org> call = api.createOrg(orgRequest);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<Org>() {

            @Override
            public void onResponse(@NonNull Call<Org> call, @NonNull Response<Org> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("createOrg failed: %s, status=%d", error, response.code());
                        if (null != callback) {
                            callback.onFailure(new Exception(error.error));
                        }
                    } catch (IOException e) {
                        Timber.w("createOrg failed: status=%d message: %s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        if (null != callback) {
                            callback.onFailure(e);
                        }
                    }
                } else {
                    Org org = response.body();
                    if (null != callback) {
                        if (org != null) {
                            callback.onSuccess(org);
                        } else {
                            callback.onFailure(new Exception("Org not returned from create org API call"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Org> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "createOrg failed: %s", t.getMessage());
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Method to update an organizations name
     *
     * @param orgId    - unique id of the Organization to update
     * @param name     - new name as a Name object
     * @param callback - ApiCallback used to notify of the result
     */
    public static void updateOrgName(@NonNull String orgId,
                                     @NonNull final Name name,
                                     @Nullable final ApiCallback<Void> callback) {

        // Sends the new name and checks what the server echoes back. On success it also renames
        // the cached cards of that org.
        final OrgRequest orgRequest = new OrgRequest(name);

        Api api = getComponent().api();

        Call<Org> call = api.updateOrgName(orgId, orgRequest);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<Org>() {

            @Override
            public void onResponse(@NonNull Call<Org> call, @NonNull Response<Org> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("updateOrgName failed: %s, status=%d", error, response.code());
                        if (null != callback) {
                            callback.onFailure(new Exception(error.error));
                        }
                    } catch (IOException e) {
                        Timber.w("updateOrgName failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        if (null != callback) {
                            callback.onFailure(e);
                        }
                    }
                } else {
                    final Org org = response.body();

                    Timber.w("updateOrgName after update orgName= %s", org.name);

                    final Name updateOrgName = org.name;
                    // Success needs the returned name's toString to equal the requested one's. A
                    // server that accepts the request but returns another name is reported as a
                    // failure.
                    if (null != updateOrgName && updateOrgName.toString().equals(name.toString())) {
                        //  Now update local card cache
                        if (null != ProxySDK.getCachedCards()) {
                            // Renames in place each cached card whose orgId matches regardless of
                            // case. Cards without an orgId are skipped.
                            for (final Card card : ProxySDK.getCachedCards()) {
                                if (null != card.orgId()) {
                                    if (card.orgId().equalsIgnoreCase(orgId)) {
                                        card.setName(name);
                                    }
                                }
                            }
                        }
                        if (null != callback) {
                            // Success carries no value.
                            callback.onSuccess(null);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailure(new Exception("updateOrgName failed to update name at server"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Org> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "updateOrgName failed: %s", t.getMessage());
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Method to get a list of all organizations user is a member of.
     *
     * @param callback - ApiCallback used to notify of the result
     */
    public static void getOrgs(@NonNull final ApiCallback<OrgsResponse> callback) {
        // A successful response without a body reaches onSuccess with null, so callers must accept
        // a null OrgsResponse.
        Api api = getComponent().api();

        Call<OrgsResponse> call = api.getOrgs();

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<OrgsResponse>() {
            @Override
            public void onResponse(@NonNull Call<OrgsResponse> call, @NonNull Response<OrgsResponse> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }

                } else {

                    OrgsResponse orgsResponse = response.body();
                    if (null != orgsResponse) {
                        callback.onSuccess(orgsResponse);
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OrgsResponse> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    // ########
    // Organizations Membership
    // ########

    /**
     * Method to add a member (add as a "member" of the org)
     *
     * @param orgId    - unique id of the Organization to add member to
     * @param userId   - unique id of the member to add
     * @param callback - ApiCallback used to notify of the result
     */
    public static void addOrgMember(@NonNull String orgId,
                                    @NonNull String userId,
                                    @Nullable final ApiCallback<Void> callback) {
        // Success is reported as null. The returned member is only checked for presence, and its
        // absence counts as failure.
        Api api = getComponent().api();

        Call<OrgMember> call = api.addOrgMember(orgId, userId);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<OrgMember>() {
            @Override
            public void onResponse(@NonNull Call<OrgMember> call, @NonNull Response<OrgMember> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("addOrgMember failed: %s, status=%d", error, response.code());
                        if (null != callback) {
                            callback.onFailure(new Exception(error.error));
                        }
                    } catch (IOException e) {
                        Timber.w("addOrgMember failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        if (null != callback) {
                            callback.onFailure(e);
                        }
                    }
                } else {
                    OrgMember orgMember = response.body();
                    if (null != callback) {
                        if (orgMember == null) {
                            callback.onFailure(new Exception("addOrgMember is null"));
                        } else {
                            callback.onSuccess(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OrgMember> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "addOrgMember failed: %s", t.getMessage());
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Method to delete a member (remove as a "member" of the org)
     *
     * @param orgId    - unique id of the Organization to remove member from
     * @param userId   - unique id of the member to remove
     * @param callback - ApiCallback used to notify of the result
     */
    public static void deleteOrgMember(@NonNull String orgId,
                                       @NonNull String userId,
                                       @Nullable final ApiCallback<Void> callback) {
        // Any 2xx counts as success and passes the empty body through. The callback may be null.
        Api api = getComponent().api();

        Call<Void> call = api.deleteOrgMember(orgId, userId);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<Void>() {

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("deleteOrgMember failed: %s, status=%d", error, response.code());
                        if (null != callback) {
                            callback.onFailure(new Exception(error.error));
                        }

                    } catch (IOException e) {
                        Timber.w("deleteOrgMember failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        if (null != callback) {
                            callback.onFailure(e);
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(response.body());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "deleteOrgMember failed: %s", t.getMessage());
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Method to get the list of members for an Organization (if user has appropriate permissions).
     *
     * @param orgId    - unique id of the Organization to get membership info
     * @param callback - ApiCallback used to notify of the result
     */
    public static void getOrgMembers(@NonNull String orgId,
                                     @NonNull final ApiCallback<OrgMemberResponse> callback) {
        // A successful response whose body or items list is missing is reported as a failure, so
        // onSuccess always gets a non-null items list.
        Api api = getComponent().api();

        Call<OrgMemberResponse> call = api.getOrgMembers(orgId);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<OrgMemberResponse>() {

            @Override
            public void onResponse(@NonNull Call<OrgMemberResponse> call, @NonNull Response<OrgMemberResponse> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("getOrgMembers failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("getOrgMembers failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    final OrgMemberResponse orgMemberResponse = response.body();
                    if (null == orgMemberResponse || null == orgMemberResponse.items) {
                        callback.onFailure(new Exception("getOrgMembers is null"));
                    } else {
                        callback.onSuccess(orgMemberResponse);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OrgMemberResponse> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "getOrgMembers failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    // ########
    // Group Membership
    // ########

    /**
     * Method to add a member (add as a "member" of the group)
     *
     * @param groupId  - unique id of the Group to add a member to
     * @param userId   - unique id of the member to add
     * @param callback - ApiCallback used to notify of the result
     */
    public static void addGroupMember(@NonNull String groupId,
                                      @NonNull String userId,
                                      @NonNull final ApiCallback<Void> callback) {
        // The callback is required here, unlike in addOrgMember, and any 2xx passes the empty body
        // to onSuccess.
        Api api = getComponent().api();

        Call<Void> call = api.addGroupMember(groupId, userId);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("addGroupMember failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("addGroupMember failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "addGroupMember failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /**
     * Method to delete a member (remove as a "member" of the group)
     *
     * @param groupId  - unique id of the Group to remove a member from
     * @param userId   - unique id of the member to remove
     * @param callback - ApiCallback used to notify of the result
     */
    public static void deleteGroupMember(@NonNull String groupId,
                                         @NonNull String userId,
                                         @NonNull final ApiCallback<Void> callback) {
        // Same flow as addGroupMember. Failure messages come from the parsed error or its read
        // exception.
        Api api = getComponent().api();

        Call<Void> call = api.deleteGroupMember(groupId, userId);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<Void>() {

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("deleteGroupMember failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));

                    } catch (IOException e) {
                        Timber.w("deleteGroupMember failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "deleteGroupMember failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /**
     * Method to get the list of members for a Group (if user has appropriate permissions).
     *
     * @param groupId  - unique id of the group to get membership info
     * @param callback - ApiCallback used to notify of member response
     */
    public static void getGroupMembers(@NonNull String groupId,
                                       @NonNull final ApiCallback<GroupMembersResponse> callback) {
        // As in getOrgMembers, a missing body or items list is turned into a failure.
        Api api = getComponent().api();

        Call<GroupMembersResponse> call = api.getGroupMembers(groupId);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<GroupMembersResponse>() {

            @Override
            public void onResponse(@NonNull Call<GroupMembersResponse> call, @NonNull Response<GroupMembersResponse> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("getGroupMembers failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("getGroupMembers failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    final GroupMembersResponse groupMembersResponse = response.body();
                    if (null == groupMembersResponse || null == groupMembersResponse.items) {
                        callback.onFailure(new Exception("getGroupMembers is null"));
                    } else {
                        callback.onSuccess(groupMembersResponse);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GroupMembersResponse> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "getGroupMembers failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /**
     * Method to get a list of all groups user is a member of.
     *
     * @param callback - ApiCallback used to notify of the groups response
     */
    public static void getGroups(@NonNull final ApiCallback<GroupsResponse> callback) {
        // A successful response needs both a body and an items list to reach onSuccess.
        Api api = getComponent().api();

        Call<GroupsResponse> call = api.getGroups();

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<GroupsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GroupsResponse> call, @NonNull Response<GroupsResponse> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("getGroups failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("getGroups failed: status=%d message=%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    final GroupsResponse groupsResponse = response.body();
                    if (null == groupsResponse || null == groupsResponse.items) {
                        callback.onFailure(new Exception("getGroups is null"));
                    } else {
                        callback.onSuccess(groupsResponse);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GroupsResponse> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "getGroups failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    // ########
    // Timeline Events
    // ########

    /**
     * Send a HTTP Request for the timeline.
     *
     * @param callback - Callback to notify of success or failure.
     */
    public static void getTimeline(@NonNull final ApiCallback<List<HistoryEntry>> callback) {
        // The body goes to onSuccess without a check, so a successful empty body gives null. This
        // method does not write the result to the timeline cache.
        Api api = getComponent().api();

        Call<List<HistoryEntry>> call = api.getTimeline();

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        call.enqueue(new retrofit2.Callback<List<HistoryEntry>>() {

            @Override
            public void onResponse(@NonNull Call<List<HistoryEntry>> call, @NonNull Response<List<HistoryEntry>> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }

                } else {
                    final List<HistoryEntry> historyEntries = response.body();
                    callback.onSuccess(historyEntries);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<HistoryEntry>> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    // ########
    // Photo Services
    // ########

    /**
     * Loads users's photo bypassing the memory and network caches.
     * Placeholder shown while we load the selected photo on imageView.
     *
     * @param imageView      an imageView in which the photo will be loaded.
     * @param callback       - an ApiCallback to notify of the result.
     * @param userPlacerHold drawable to be placed on the image view and will be replaced on photo load.
     */
    public static void loadUserPhoto(@NonNull final ImageView imageView,
                                     @NonNull final ApiCallback<Void> callback,
                                     @NonNull final Drawable userPlacerHold) {

        // Skipping both the memory and the network cache forces a fresh download on every call.
        final RequestCreator requestCreator = getUserPhotoRequestCreator()
                .noFade()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE);

        loadUserPhoto(requestCreator, imageView, callback, userPlacerHold);
    }

    /**
     * Loads users's photo and caches it.
     * Placeholder shown while we load the selected photo on imageView.
     *
     * @param imageView      an imageView in which the photo will be loaded.
     * @param callback       - an ApiCallback to notify of the result.
     * @param userPlacerHold drawable to be placed on the image view and will be replaced on photo load.
     */
    public static void loadAndCacheUserPhoto(@NonNull final ImageView imageView,
                                             @NonNull final ApiCallback<Void> callback,
                                             @NonNull final Drawable userPlacerHold) {

        // Uses Picasso's default cache policies, so a cached copy of the photo may be shown.
        loadUserPhoto(getUserPhotoRequestCreator(), imageView, callback, userPlacerHold);
    }

    /**
     * Builds a request for the API base URL plus v1/me/photo, loaded through the component's
     * Picasso instance. It requires init.
     */
    private static RequestCreator getUserPhotoRequestCreator() {
        final String url = env.apiBaseUrl() + "v1/me/photo";
        return getComponent().picasso().load(url);
    }

    private static void loadUserPhoto(@NonNull final RequestCreator requestCreator,
                                      @NonNull final ImageView imageView,
                                      @NonNull final ApiCallback<Void> callback,
                                      @NonNull final Drawable userPlacerHold) {

        // stableKey(null) leaves the URL itself as the cache key. The placeholder stays until the
        // load ends. Both onError forms report the same failure, whichever one Picasso invokes.
        requestCreator.stableKey(null)
                .placeholder(userPlacerHold)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    public void onError() {
                        callback.onFailure(new Exception("Failure to load user photo"));
                    }

                    @Override
                    public void onError(Exception e) {
                        onError();
                    }
                });
    }

    /**
     * Method will upload an Org photo.  Returned string in callback is the location
     * from the response's Location header.
     */
    public static void setOrgPhoto(@NonNull final String orgId, @NonNull final Uri photo, @NonNull final ApiCallback<String> callback) {
        // Uploads the file at photo.getPath() as a JPEG PATCH through the Picasso OkHttp client,
        // so the Uri must name a local file path. Only status 303 counts as success; any other
        // status, 2xx included, is parsed as an error body.
        final MediaType JPG = MediaType.get("image/jpeg");

        final String url = env.apiBaseUrl() + "v1/orgs/" + orgId + "/photo";

        Request request = new Request.Builder()
                .url(url)
                .patch(RequestBody.create(JPG, new File(photo.getPath())))
                .build();

        final OkHttpClient picassoOkHttpCallFactory = getComponent().picassoClient();

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        // NOTE: HERE is where we set the url and the image to post
        okhttp3.Call patchCall = picassoOkHttpCallFactory.newCall(request);

        // Set the callback on the response
        patchCall.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // OkHttp runs this callback on its own worker thread, so the ApiCallback is not
                // called on the main thread.
                if (response.code() == 303) {
                    final String imageMarketUrl = response.header("Location");

                    final Picasso picasso = getComponent().picasso();
                    // Invalidating the org photo URL makes the next Picasso load of it fetch
                    // again.
                    picasso.invalidate(url);

                    //  Now update local card cache
                    if (null != ProxySDK.getCachedCards()) {
                        // Points each cached card of this org, matched regardless of case, at the
                        // new Location URL.
                        for (final Card card : ProxySDK.getCachedCards()) {
                            if (null != card.orgId()) {
                                if (card.orgId().equalsIgnoreCase(orgId)) {
                                    card.setPhoto(imageMarketUrl);
                                }
                            }
                        }
                    }

                    // The Location value is null when the header is absent.
                    callback.onSuccess(imageMarketUrl);
                } else {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.body());
                        Timber.w("setOrgPhoto Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new IOException(error.error));
                    } catch (IOException e) {
                        Timber.w("setOrgPhoto Failed: status=%d", response.code());
                        Timber.w("setOrgPhoto Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                Timber.e(new Exception(e), "setOrgPhoto Failed: %s", e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    /**
     * Method will upload Users Profile Photo.  Returned string in callback is the location
     * from the response's Location header.
     */
    public static void getPhoto(@NonNull final Uri photo, @NonNull final ApiCallback<String> callback) {


        // Runs the same PATCH-and-303 flow as setOrgPhoto against v1/me/photo, but it touches no
        // card cache. Invalidating the URL lets loadAndCacheUserPhoto fetch the new image.
        final MediaType JPG = MediaType.get("image/jpeg");

        final String url = env.apiBaseUrl() + "v1/me/photo";

        Request request = new Request.Builder()
                .url(url)
                .patch(RequestBody.create(JPG, new File(photo.getPath())))
                .build();

        final OkHttpClient picassoOkHttpCallFactory = getComponent().picassoClient();

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        // NOTE: HERE is where we set the url and the image to post
        okhttp3.Call patchCall = picassoOkHttpCallFactory.newCall(request);

        // Set the callback on the response
        patchCall.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {

                if (response.code() == 303) {
                    final String imageMarketUrl = response.header("Location");

                    final Picasso picasso = getComponent().picasso();
                    picasso.invalidate(url);

                    callback.onSuccess(imageMarketUrl);
                } else {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.body());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new IOException(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                Timber.e(new Exception(e), "Failed: %s", e.getMessage());
                callback.onFailure(e);
            }


        });
    }

    /**
     * Method will load organization photo into the given imageView, bypassing the caches.
     */
    public static void loadOrgPhoto(@NonNull final String orgId,
                                    @NonNull final ImageView imageView,
                                    @NonNull final ApiCallback<Void> callback) {

        // Loads with the memory and network caches bypassed and no fade, so every call downloads
        // again.
        final String url = env.apiBaseUrl() + "v1/orgs/" + orgId + "/photo";
        final Picasso picasso = getComponent().picasso();

        picasso.load(url)
                .noFade()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .stableKey(null)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    public void onError() {
                        callback.onFailure(new Exception("Failure to load org photo"));
                    }

                    @Override
                    public void onError(Exception e) {
                        onError();
                    }

                });
    }

    /**
     * Load a card image into the specified image view, resized when both dimensions are positive.
     *
     * @param cardPhotoLocation - full url to the image, maybe null for missing photo
     * @param imageView     - the imageView to set image into
     */
    public static void loadCardPicture(final String cardPhotoLocation,
                                       final ImageView imageView,
                                       final int requiredWidth,
                                       final int requiredHeight) {
        final Picasso cardPhotoPicasso = getComponent().picasso();
        Picasso.get().cancelRequest(imageView);

        RequestCreator cardPhotoLoadRequestCreator = cardPhotoPicasso.load(cardPhotoLocation).stableKey(null);

        // Resizes and center-crops only when both sizes are positive. A 300 by 0 request loads at
        // full size.
        if (requiredWidth > 0 && requiredHeight > 0) {
            cardPhotoLoadRequestCreator.resize(requiredWidth, requiredHeight).centerCrop();
        }

        cardPhotoLoadRequestCreator.into(imageView);
    }


    /**
     * Method to cancel any pending photo request for the given view.
     *
     * @param imageView - view associated with a pending photo request to cancel
     */
    public static void cancelPhotoRequest(final ImageView imageView) {
        // Requires init, because the component's Picasso instance is used.
        final Picasso picasso = getComponent().picasso();
        picasso.cancelRequest(imageView);
    }

    // ########
    // Cache Processing
    // ########

    /**
     * Obtain Cached Card List
     *
     * @return List<Card> or null if not cached
     */
    @SuppressWarnings("unchecked")
    public static List<Card> getCachedCards() {
        // Reads the key "cards" from the component cache. Any exception, including the
        // NullPointerException from a call before init, is logged and gives null.
        List<Card> cards = null;
        try {
            cards = getComponent().cardsCache().get("cards");
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        return cards;
    }

    /**
     * Put a list of all of the current known cards into the ProxySDK cache.
     */
    private static void putCachedCards(final List<Card> cards) {
        // Writes under the same "cards" key that getCachedCards reads. Failures are logged and
        // never thrown.
        try {
            getComponent().cardsCache().put("cards", cards);
        } catch (Exception e) {
            Timber.e(new Exception(e), "putCachedCards Failed: %s", e.getMessage());
        }
    }

    /**
     * Obtain Cached Timeline List
     *
     * @return List<HistoryEntry> or null if not cached
     */
    @SuppressWarnings("unchecked")
    public static List<HistoryEntry> getCachedTimeline() {
        // Reads the key "timeline". Failures, including a call before init, give null.
        List<HistoryEntry> historyEntries = null;

        try {
            historyEntries = getComponent().timelineCache().get("timeline");
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }

        return historyEntries;
    }

    /**
     * Put a list of all of the current known timeline into the ProxySDK cache.
     */
    public static void putCachedTimeline(final List<HistoryEntry> historyEntries) {
        // Writes under the "timeline" key that getCachedTimeline reads.
        try {
            getComponent().timelineCache().put("timeline", historyEntries);
        } catch (Exception e) {
            Timber.e(new Exception(e), "putCachedTimeline Failed: %s", e.getMessage());
        }
    }


    /**
     * Invalidate all device local caches being used by SDK
     */
    public static void invalidateCaches() {
        // All six invalidations share one try block, so an exception in one skips the ones after
        // it.
        Timber.i("ProxySDK invalidate all caches");

        try {
            // reset all necessary caches
            getComponent().invalidatePresenceCache();
            getComponent().invalidateTimelineCache();
            getComponent().invalidateGeoFencesCache();
            getComponent().invalidateExpirablesCache();
            getComponent().invalidateCardsCache();
            getComponent().invalidatePicasso();
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }
    }

    // ########
    //  Card Support
    // ########

    /**
     * Can be used to accept/reject a card.
     *
     * @param cardId   - the id of the card to accept/reject
     * @param accepted - value is true if card is accepted, false if rejected
     * @param callback - Callback to notify of success or failure.
     */
    public static void updateCardAccepted(@NonNull final String cardId,
                                          final boolean accepted,
                                          @NonNull final ApiCallback<Void> callback) {

        // Calls a different endpoint for accept and reject. Both then refresh the user with
        // getUser and its default prefetch, and the callback fires only after that refresh ends.
        // Accepting also closes ignored sessions first.
        Call<Void> call = null;
        AuxApi auxApi = getComponent().auxApi();

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        if (accepted) {
            // On success the ignored sessions are closed first, and the user is refreshed
            // afterwards.
            call = auxApi.acceptCard(cardId);
            call.enqueue(new retrofit2.Callback<Void>() {

                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (!response.isSuccessful()) {
                        try {
                            co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                            Timber.w("[%s] updateCardAccepted failed error=%s status=%d", cardId, error, response.code());
                            callback.onFailure(new Exception(error.error));
                        } catch (IOException e) {
                            Timber.w("[%s] updateCardAccepted failed error=%s status=%d", cardId, e.getMessage(),
                                    response.code());
                            Timber.e(new Exception(e));
                            callback.onFailure(e);
                        }
                    } else {
                        // now that user has accepted this card, close any ignored sessions
                        ProxySDK.closeAllIgnoredSessions();

                        // then refresh the user and its cards
                        ProxySDK.getUser(new ApiCallback<User>() {
                            @Override
                            public void onFailure(@NonNull Throwable throwable) {
                                callback.onFailure(throwable);
                            }

                            @Override
                            public void onSuccess(@NonNull User user) {
                                callback.onSuccess(null);
                            }
                        });

                    }
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    Timber.w("[%s] updateCardAccepted failed error=%s", cardId, t.getMessage());
                    callback.onFailure(t);
                }
            });

        } else {
            // The reject path sends no session command. It only refreshes the user.
            call = auxApi.rejectCard(cardId);

            call.enqueue(new retrofit2.Callback<Void>() {

                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (!response.isSuccessful()) {
                        try {
                            co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                            Timber.w("[%s] updateCardAccepted failed error=%s status=%d", cardId, error, response.code());
                            callback.onFailure(new Exception(error.error));
                        } catch (IOException e) {
                            Timber.w("[%s] updateCardAccepted failed error=%s status=%d", cardId, e.getMessage(),
                                    response.code());
                            Timber.e(new Exception(e));
                            callback.onFailure(e);
                        }
                    } else {
                        // now that card accepted status is updated, refresh the user and its cards
                        ProxySDK.getUser(new ApiCallback<User>() {
                            @Override
                            public void onFailure(@NonNull Throwable throwable) {
                                callback.onFailure(throwable);
                            }

                            @Override
                            public void onSuccess(@NonNull User user) {
                                callback.onSuccess(null);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    Timber.w("[%s] updateCardAccepted failed error=%s", cardId, t.getMessage());
                    callback.onFailure(t);
                }
            });
        }
    }

    // ########
    // Trace Api Support
    // ########

    /**
     * Method used to report information back to traces api.  Not sent on production
     * or without connectivity.
     *
     * @param trace    - trace object to send
     * @param callback - Callback used to listen for the results.
     */
    public static void sendTrace(@NonNull final Trace trace, @NonNull final ApiCallback<Void> callback) {
        // Returns without calling the callback in production or without a network, so callers must
        // not wait on it in those cases. Errors are parsed with the trace API's own converter.
        final boolean isProd = isProduction();

        if (isProd) {
            Timber.w("Production build, not sending traces");
            return;
        }

        final boolean isNetworkUp = NetworkUtil.isNetworkUp(getComponent().connectivityManager());

        if (!isNetworkUp) {
            Timber.w("No connectivity, not sending traces");
            return;
        }

        final TraceApi traceApi = getComponent().traceApi();
        Call<Void> call = traceApi.sendTrace(trace);

        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().traceApiErrorConverter();

        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("sendTrace failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("sendTrace failed: status=%d message: %s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "sendTrace failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    // ########
    // Fixture Support
    // ########

    /**
     * Send command of provided type to the given presence id via the scanner service.
     *
     * @param presenceId - the presence identifier of the fixture
     * @param type       - the type of command to send
     */
    public static void sendPresenceCommand(@NonNull String presenceId, @NonNull String type) {
        // Sends code 4 with the id and type to the scanner service. Without a connected service
        // the message is silently dropped. A code 4 reply reaches admin listeners as
        // onPresenceCommand.
        Timber.i("ProxySDK send presence command to id=%s, type=%s", presenceId, type);

        Bundle data = new Bundle(2);
        data.putString("co.rallaro.sdk.services.id", presenceId);
        data.putString("co.rallaro.sdk.services.type", type);

        // Message.obtain takes a message from the shared pool instead of allocating one.
        Message msg = Message.obtain(null, 4);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to send command, service is gone");
        }
    }

    /**
     * Cause a test notification to be sent to this device.
     * <p>
     * An empty request is sent when both title and message are empty.
     *
     * @param title   - title for push notification
     * @param message - possibly longer explanation for push notification
     */
    public static void sendTestNotification(@Nullable final String title, @Nullable final String message) {
        // There is no callback; the outcome is only logged. If the title or the message has text,
        // both are sent as given, even when one of them is empty.
        final AlertRequest alertRequest;

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            alertRequest = new AlertRequest();
        } else {
            alertRequest = new AlertRequest(title, message);
        }

        Api api = getComponent().api();

        Call<Void> call = api.sendTestNotification(alertRequest);

        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful()) {
                    Timber.w("sendTestNotification Failed status=%d", response.code());
                } else {
                    Timber.d("sendTestNotification Success");
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "sendTestNotification Failed: %s", t.getMessage());
            }
        });
    }

    /**
     * Method to save the auto unlock rssi threshold for a fixture
     *
     * @param fixtureId - unique fixtureId identifier, cannot be null or empty
     * @param range     - rssi threshold to save
     */
    public static void saveRange(@NonNull final String fixtureId,
                                 final int range,
                                 @NonNull final ApiCallback<Void> callback) {

        // Sends unlockAuto.rssiThreshold set to the range. On success the callback runs first,
        // then a "reset" command goes to the scanner with the fixture id used as the presence id.
        // A failure's message is just the status code, such as "404".
        final Api api = getComponent().api();

        final CommandSetting commandSetting = new CommandSetting();
        commandSetting.rssiThreshold = range;

        final CommandSettings commandSettings = new CommandSettings();
        commandSettings.unlockAuto = commandSetting;

        final CommandRequest request = new CommandRequest();
        request.commandSettings = commandSettings;

        final Call<Void> call = api.saveRange(fixtureId, request);

        call.enqueue(new retrofit2.Callback<Void>() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "[%s] saveRange Failed: %s", fixtureId, t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    Timber.w("[%s] saveRange Failed status=%d", fixtureId, response.code());
                    // Unlike the other helpers, the error body is not parsed here, and only the
                    // code is kept.
                    callback.onFailure(new Exception(String.valueOf(response.code())));
                } else {
                    Timber.d("[%s] saveRange Success", fixtureId);
                    callback.onSuccess(response.body());
                    // Send reset command so the device picks up the new settings
                    sendPresenceCommand(fixtureId, "reset");
                }
            }
        });
    }

    // ########
    // Application Support Api
    // ########

    /**
     * Ask the scanner service to provision a fixture.
     */
    public static void provisionFixture(String nickname, String passcode, String tempConnectionId) {
        // Sends code 8 with the three values. The scanner handler reports the outcome through
        // onPresenceConfigure to admin listeners.
        Timber.i("ProxySDK provision fixture");

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.formatted_name", nickname);
        data.putString("co.rallaro.sdk.services.org_id", passcode);
        data.putString("co.rallaro.sdk.services.presence_id", tempConnectionId);

        Message msg = Message.obtain(null, 8);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to provision fixture, service is gone");
        }
    }

    /**
     * Method to disable auto unlock for a fixture
     *
     * @param fixtureId - unique fixtureId identifier, cannot be null or empty
     */
    public static void disableAutoUnlock(@NonNull final String fixtureId,
                                         @NonNull final ApiCallback<Void> callback) {

        // Uses the same request shape as saveRange, but sets unlockAuto.disabled instead of a
        // threshold, and also sends reset on success.
        final Api api = getComponent().api();

        final CommandSetting commandSetting = new CommandSetting();
        commandSetting.disabled = true;

        final CommandSettings commandSettings = new CommandSettings();
        commandSettings.unlockAuto = commandSetting;

        final CommandRequest request = new CommandRequest();
        request.commandSettings = commandSettings;

        final Call<Void> call = api.disableAutoUnlock(fixtureId, request);

        call.enqueue(new retrofit2.Callback<Void>() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "[%s] disableAutoUnlock Failed: %s", fixtureId, t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    Timber.w("[%s] disableAutoUnlock Failed status=%d", fixtureId, response.code());
                    callback.onFailure(new Exception(String.valueOf(response.code())));
                } else {
                    Timber.d("[%s] disableAutoUnlock success", fixtureId);
                    callback.onSuccess(response.body());
                    // Send reset command so the device picks up the new settings
                    sendPresenceCommand(fixtureId, "reset");
                }
            }
        });
    }

    /**
     * Method to update the name for a given fixture.
     *
     * @param fixtureId   - unique fixtureId identifier, cannot be null or empty
     * @param fixtureName - the desired name for the fixture
     */
    public static void updateName(String fixtureId, String fixtureName) {
        // Sends code 12. The reply reaches admin listeners as onUpdateNameStatus with the fixture
        // id.
        Timber.i("[%s] updateName to name=%s", fixtureId, fixtureName);

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.fixture_id", fixtureId);
        data.putString("co.rallaro.sdk.services.fixture_name", fixtureName);

        Message msg = Message.obtain(null, 12);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "[%s] ProxySDK failed to update name, service is gone",
                    fixtureId);
        }
    }

    /**
     * Method to delete a Fixture.
     *
     * @param fixtureId - unique fixtureId identifier, cannot be null or empty
     */
    public static void deleteFixture(String fixtureId) {
        // Sends code 13. The reply reaches admin listeners as onFixtureDeleteStatus.
        Timber.i("[%s] ProxySDK deleteFixture", fixtureId);

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.fixture_id", fixtureId);

        Message msg = Message.obtain(null, 13);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "[%s] ProxySDK failed to deleteFixture, service is gone",
                    fixtureId);
        }
    }

    /**
     * Method to ask the scanner service to clear the cache for the given fixtureId.
     *
     * @param fixtureId - unique fixtureId identifier, cannot be null or empty
     */
    public static void clearCache(String fixtureId) {
        // Sends code 14. The reply reaches admin listeners as onFixtureClearCacheStatus.
        Timber.i("[%s] ProxySDK clearCache", fixtureId);
        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.fixture_id", fixtureId);

        Message msg = Message.obtain(null, 14);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "[%s] ProxySDK failed to clearCache, service is gone",
                    fixtureId);
        }
    }

    /**
     * Method to ask the scanner service to clear the fixture cache for the given fixtureId.
     *
     * @param fixtureId - unique fixtureId identifier, cannot be null or empty
     */
    public static void clearFixtureCache(String fixtureId) {
        // Sends code 20. The scanner handler has no case for code 20, so a reply with that code
        // goes to the default branch.
        Timber.i("[%s] ProxySDK clearFixtureCache", fixtureId);

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.fixture_id", fixtureId);

        Message msg = Message.obtain(null, 20);
        msg.replyTo = scannerInboxMessenger;

        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "[%s] ProxySDK failed to clearFixtureCache, service is gone",
                    fixtureId);
        }
    }

    /**
     * Send the org ids of all cards that are neither rejected nor pending permission
     * to the scanner service for pre-fetching.
     *
     * @param cards - cards to pre-fetch
     */
    public static void preFetchCards(final List<Card> cards) {
        // Collects the org id of every card that is neither rejected nor pending permission,
        // keeping duplicates and null org ids, and sends them as code 21. A null list still sends
        // an empty list.
        Timber.i("ProxySDK preFetchCards");

        final List<String> orgIdList = new ArrayList<String>();

        if (cards != null) {
            for (final Card card : cards) {
                if (!card.isRejectedStatus() && !card.isPermissionPending()) {
                    orgIdList.add(card.orgId());
                }
            }
        }

        Bundle data = new Bundle(1);
        // putStringArrayList takes an ArrayList, and the local is typed as List, so it is copied
        // into one.
        final ArrayList<String> copyof = new ArrayList<String>(orgIdList);
        data.putStringArrayList("co.rallaro.sdk.services.presence_pre_fetch_list", copyof);

        Message msg = Message.obtain(null, 21);
        msg.replyTo = scannerInboxMessenger;

        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to preFetch cards, service is gone");
        }
    }

    /**
     * Method to ask the scanner service to read the health of the given fixture.
     */
    public static void readFixtureHealth(String fixtureId) {
        // Sends code 10. A code 10 reply with a health parcel reaches admin listeners as
        // onHealthRead.
        Timber.i("ProxySDK readFixtureHealth: %s", fixtureId);

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.fixture_id", fixtureId);

        Message msg = Message.obtain(null, 10);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to read fixture health, service is gone");
        }
    }

    /**
     * Method to ask the scanner service to update the software of the given fixture.
     */
    public static void triggerSoftwareUpdate(String presenceId, String fixtureId, String softwareUpdateTypeId) {
        // Sends code 11 with the presence, fixture and update type ids. The reply reaches admin
        // listeners as onPresenceSoftwareUpdate.
        Timber.i("ProxySDK trigger software update");

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.presence_id", presenceId);
        data.putString("co.rallaro.sdk.services.fixture_id", fixtureId);
        data.putString("co.rallaro.sdk.services.pdate_type_id", softwareUpdateTypeId);

        Message msg = Message.obtain(null, 11);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to update fixture software, service is gone");
        }
    }

    /**
     * Method to send desired wireless network credentials to the given fixture
     *
     * @param presenceId - unique presence identifier
     * @param fixtureId  - unique fixture identifier
     * @param ssid       - the ssid to configure fixture with
     * @param password   - valid password for the ssid if secured
     */
    public static void configureFixtureNetwork(@NonNull final String presenceId,
                                               @NonNull final String fixtureId,
                                               @NonNull final String ssid,
                                               @NonNull final String password) {

        // Sends code 9 with the ssid and password in the bundle. The reply reaches admin listeners
        // as onConnectNetwork.
        Timber.i("ProxySDK configure fixture= %s", fixtureId);

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.presence_id", presenceId);
        data.putString("co.rallaro.sdk.services.fixture_id", fixtureId);
        data.putString("co.rallaro.sdk.services.ssid", ssid);
        data.putString("co.rallaro.sdk.services.password", password);

        Message msg = Message.obtain(null, 9);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to configure fixture to network, service is gone");
        }
    }

    /**
     * Method to send a contact update to the scanner service.
     *
     * @param contact - contact values
     */
    public static void contactUpdate(@NonNull final HashMap<String, String> contact) {
        // Sends code 26 with the map as a Serializable. A code 26 reply carrying a contact map
        // goes to onContactUpdate.
        Bundle data = new Bundle(1);
        data.putSerializable("co.rallaro.sdk.services.health.contact", contact);

        Message msg = Message.obtain(null, 26);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "contactUpdate failed");
        }
    }

    /**
     * Method used to obtain the device id.
     *
     * @return device id in string format
     */
    public static String getDeviceId() {
        // Requires init, because the component is dereferenced without a check.
        final SDKComponent sdkComponent = ProxySDK.getComponent();
        final String deviceId = sdkComponent.deviceId();

        return deviceId;
    }

    /**
     * Sends the PEM key. A failure's message is only the status code, and a null callback turns
     * the result into log lines only.
     */
    public static void updateSessionPublicKey(@NonNull final String pemPubKey, @Nullable final ApiCallback<Void> apiCallback) {
        final PublicKeyRequest publicKeyRequest = new PublicKeyRequest(pemPubKey);
        final Api api = getComponent().api();
        final Call<Void> call = api.updatePublicKey(publicKeyRequest);
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    Timber.w("updateSessionPublicKey Failed status=%d", response.code());
                    if (null != apiCallback) {
                        apiCallback.onFailure(new Exception(String.valueOf(response.code())));
                    }
                } else {
                    Timber.d("updateSessionPublicKey Success");

                    if (null != apiCallback) {
                        apiCallback.onSuccess(response.body());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "updateSessionPublicKey Failed: %s", t.getMessage());
                if(null != apiCallback) {
                    apiCallback.onFailure(t);
                }
            }
        });
    }

    // ########
    // BLE Admin Scanner Service Support
    // ########

    public static void bleOtaUpdateFixtureSw(@NonNull final String fixtureId, @NonNull final File fixtureImageFile) {
        // Sends code 23 with the absolute path, not the file content, so the scanner service must
        // read that path itself. Progress comes back as code 24 to admin listeners.
        Timber.i("Request update fixture id [%s] with image file=%s", fixtureId, fixtureImageFile.getName());

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.ota.fixture_id", fixtureId);
        data.putString("co.rallaro.sdk.services.ota.image_file_path", fixtureImageFile.getAbsolutePath());

        Message msg = Message.obtain(null, 23);
        msg.replyTo = scannerInboxMessenger;
        msg.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e),
                    "ProxySDK failed to update fixture: [%s] via BLE OTA to image [%s], service is gone",
                    fixtureId, fixtureImageFile.getName());
        }
    }

    /**
     * Sends code 25 with no bundle data.
     */
    public static void bleOtaStop() {
        Message msg = Message.obtain(null, 25);
        msg.replyTo = scannerInboxMessenger;

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(msg);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to stop the current ota update, service is gone");
        }
    }

    // ########
    //  Geo Fencing Support
    // ########

    public static void checkLocationSettings(@NonNull final Activity activity, @NonNull final LocationSettingsRequestListener requestLocationSettingsRequestProcessor) {
        // Delegates to the component's location helper. It requires init.
        getComponent().locationUtil().checkLocationSettings(activity, requestLocationSettingsRequestProcessor);
    }

    public static void checkLocationSettings(@NonNull final Activity activity, @Nullable LocationSettingsResponseListener locationSettingsResponseListener,
                                             int requestCode) {
        // Delegates with a request code. The response listener may be null.
        getComponent().locationUtil().checkLocationSettings(activity, locationSettingsResponseListener, requestCode);
    }

    /**
     * Returns false before init. Otherwise it returns the manager's scheduling result.
     */
    public static boolean startGeoFencesService() {
        if (!initSuccess) {
            Timber.e(new Exception(), "ProxySDK startGeoFencesService unable to start successfully - SDK not initialized");

            return false;
        }

        return getComponent().geoFencesManager().scheduleStartWatch();
    }

    public static boolean stopGeoFencesService() {
        // Has no init check, so a call before init throws NullPointerException.
        return getComponent().geoFencesManager().scheduleStopWatch();
    }

    // ########
    // BLE Advertiser Service Support - only card user controls
    // ########

    public static void startBleAdvertiserService(final Context context, final boolean auto, final boolean restart, final BleAdvertiserServiceListener listener) {
        // Starts, then binds, the advertiser service. The listener hears onStart(false) on any
        // failure, except when auto-unlock is disabled, which returns silently. A null context
        // falls back to the component's context.
        Timber.i("ProxySDK start BLE Advertiser Service");

        if (unlockAutoDisabled) {
            Timber.d("Auto-Unlock is disabled by config, not starting Advertiser Service");
            return;
        }

        if (!initSuccess) {
            Timber.e(new Exception(), "ProxySDK startBleAdvertiserService unable to start successfully - not initialized");

            if (listener != null) {
                listener.onStart(false);
            }

            return;
        }

        final Context serviceContext = context != null ? context : getComponent().context();
        final Intent serviceIntent = new Intent(serviceContext, BleAdvertiserService.class);

        // Both flags share one extra key, so restart's 3 overwrites auto's 1. With neither flag,
        // no command extra is set.
        if (auto) {
            serviceIntent.putExtra("co.rallaro.sdk.services.command", 1);
        }

        if (restart) {
            serviceIntent.putExtra("co.rallaro.sdk.services.command", 3);
        }

        // start the service
        ComponentName serviceComponentName = BaseService.start(serviceIntent);
        // A null component name, or an empty class name, means the start failed, and the listener
        // hears onStart(false).
        if (!TextUtils.isEmpty(serviceComponentName != null ? serviceComponentName.getClassName() : null)) {
            if (listener != null) {
                // Only a non-null listener replaces the inbox. With a null listener, the previous
                // inbox is handed to the service on connect.
                advertiserInboxMessenger = new Messenger(new BleAdvertiserServiceHandler(listener));
            }

            // bind to service for direct communication
            final boolean bindAdvertiserServiceResult = serviceContext.bindService(serviceIntent, advertiserServiceConnection, 0);

            // Flags 0 mean bindService does not create the service, so the binding attaches to the
            // instance started above. onStart(true) reports the accepted bind before
            // onServiceConnected has set the outbox, so commands sent right away are dropped.
            if (bindAdvertiserServiceResult) {
                advertiserBound = true;

                if (listener != null) {
                    listener.onStart(true);
                }
            } else {
                advertiserBound = false;

                if (listener != null) {
                    listener.onStart(false);
                }

                Timber.w("ProxySDK failed to bind to advertiser");
            }
        } else if (listener != null) {
            listener.onStart(false);
        }
    }

    public static void startBleServices(final Context context, final boolean auto, final BleAdvertiserServiceListener advertiserServiceListener, final BleScannerServiceListener scannerServiceListener) {
        // Starts the advertiser first, then the scanner, neither one restarted, each with its own
        // listener.
        startBleAdvertiserService(context, auto, false, advertiserServiceListener);

        startBleScannerService(context, auto, false, scannerServiceListener);
    }

    /**
     * Unbinds only when bound, then always issues the stop, even when nothing was bound. An unbind
     * failure is logged and the flag is still cleared.
     */
    public static void stopBleAdvertiserService(Context context) {
        Timber.i("ProxySDK stop BLE Advertiser Service");

        if (context == null) {
            context = getComponent().context();
        }

        if (advertiserBound) {
            Timber.i("ProxySDK unbind BLE Advertiser Service");

            try {
                context.unbindService(advertiserServiceConnection);
            } catch (IllegalArgumentException e) {
                Timber.e(new Exception(e), "ProxySDK failed to unbind advertiser, service not registered");
            }
            advertiserBound = false;
        }

        final Intent serviceIntent = new Intent(context, BleAdvertiserService.class);
        BaseService.stop(serviceIntent);
    }

    // ########
    // BLE Scanner Service Support - all card user controls as well as card admin features
    // ########

    public static void startBleScannerService(final Context context, final boolean auto, final boolean restart, final BleScannerServiceListener listener) {
        // Same flow as startBleAdvertiserService, except that unlockAutoDisabled does not block
        // the scanner.
        Timber.i("ProxySDK start BLE Scanner Service");

        if (!initSuccess) {
            Timber.e(new Exception(), "ProxySDK startBleScannerService unable to start successfully - not initialized");

            if (listener != null) {
                listener.onStart(false);
            }

            return;
        }

        final Context serviceContext = context != null ? context : getComponent().context();
        final Intent serviceIntent = new Intent(serviceContext, BleScannerService.class);

        // As for the advertiser, restart's 3 replaces auto's 1 under the shared command key.
        if (auto) {
            serviceIntent.putExtra("co.rallaro.sdk.services.command", 1);
        }

        if (restart) {
            serviceIntent.putExtra("co.rallaro.sdk.services.command", 3);
        }

        // start the service
        ComponentName serviceComponentName = BaseService.start(serviceIntent);
        if (!TextUtils.isEmpty(serviceComponentName != null ? serviceComponentName.getClassName() : null)) {
            if (listener != null) {
                // A null listener keeps the previous scanner inbox, so replies go to the earlier
                // handler, if any.
                scannerInboxMessenger = new Messenger(new BleScannerServiceHandler(listener));
            }

            // bind to service for direct communication
            final boolean bindScannerServiceResult = serviceContext.bindService(serviceIntent, scannerServiceConnection, 0);

            // A true result only means the bind was accepted. The outbox is set later in
            // onServiceConnected.
            if (bindScannerServiceResult) {
                scannerBound = true;
                if (listener != null) {
                    listener.onStart(true);
                }
            } else {
                scannerBound = false;
                if (listener != null) {
                    listener.onStart(false);
                }

                Timber.w("ProxySDK failed to bind to scanner");
            }
        } else if (listener != null) {
            listener.onStart(false);
        }
    }

    /**
     * Unbinds only when bound, then always stops the scanner through BaseService.
     */
    public static void stopBleScannerService(Context context) {
        Timber.i("ProxySDK stop BLE Scanner Service");

        if (context == null) {
            context = getComponent().context();
        }

        if (scannerBound) {
            Timber.i("ProxySDK unbind BLE Scanner Service");

            try {
                context.unbindService(scannerServiceConnection);
            } catch (IllegalArgumentException e) {
                Timber.e(new Exception(e), "ProxySDK failed to unbind scanner, service not registered");
            }
            scannerBound = false;
        }

        final Intent serviceIntent = new Intent(context, BleScannerService.class);
        BaseService.stop(serviceIntent);
    }

    /**
     * Stops the advertiser first, then the scanner.
     */
    public static void stopBleServices(final Context context) {
        stopBleAdvertiserService(context);

        stopBleScannerService(context);
    }

    /**
     * Unbinds without issuing a stop, unlike stopBleAdvertiserService. Any exception from
     * unbindService is logged and the flag still clears.
     */
    public static void unbindBleAdvertiserService(Context context) {
        if (context == null) {
            context = getComponent().context();
        }

        if (advertiserBound) {
            Timber.i("ProxySDK unbind BLE Advertiser Service");

            try {
                context.unbindService(advertiserServiceConnection);
            } catch (Exception ex) {
                Timber.e(new Exception("ProxySDK failure to unbind BLE Advertiser Service"));
            }

            advertiserBound = false;
        }
    }

    /**
     * Unbinds the scanner without stopping it. Commands still go out while the outbox stays set,
     * since only onServiceDisconnected clears it.
     */
    public static void unbindBleScannerService(Context context) {
        if (context == null) {
            context = getComponent().context();
        }

        if (scannerBound) {
            Timber.i("ProxySDK unbind BLE Scanner Service");

            try {
                context.unbindService(scannerServiceConnection);
            } catch (Exception ex) {
                Timber.e(new Exception("ProxySDK failure to unbind BLE Scanner Service"));
            }

            scannerBound = false;
        }
    }

    /**
     * Unbinds the advertiser first, then the scanner.
     */
    public static void unbindBleServices(Context context) {
        unbindBleAdvertiserService(context);

        unbindBleScannerService(context);
    }

    // ########
    // Scanner Service Commands
    // ########
    public static void resetPresenceManager() {
        // Sends code 22 with an empty bundle.
        Timber.i("ProxySDK resetPresenceManager");

        Bundle data = new Bundle(0);

        Message m = Message.obtain(null, 22);
        m.replyTo = scannerInboxMessenger;
        m.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(m);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to resetPresenceManager, service is gone");
        }
    }

    /**
     * Method to ask the scanner service to close all ignored sessions.
     */
    public static void closeAllIgnoredSessions() {
        // Sends code 16. updateCardAccepted also uses it after a card is accepted.
        Timber.i("ProxySDK close all ignored sessions");

        Bundle data = new Bundle(1);

        Message m = Message.obtain(null, 16);
        m.replyTo = scannerInboxMessenger;
        m.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(m);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to close all ignored sessions, service is gone");
        }
    }

    /**
     * Method to ask the scanner service to close all sessions.
     */
    public static void closeAllSessions() {
        // Sends code 17 with an empty bundle.
        Timber.i("ProxySDK close all sessions");

        Bundle data = new Bundle(1);

        Message m = Message.obtain(null, 17);
        m.replyTo = scannerInboxMessenger;
        m.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(m);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to close all sessions, service is gone");
        }
    }

    /**
     * Ask the scanner service to refresh the given presences.  Does nothing for a null or empty list.
     *
     * @param presenceIds - presence ids to refresh
     */
    public static void refreshCard(final @Nullable List<String> presenceIds) {
        // The log line runs even for a null or empty list, which then returns without sending.
        Timber.i("ProxySDK refresh presences");

        if (presenceIds == null || presenceIds.size() <= 0) return;

        // The copy gives putStringArrayList the ArrayList it needs, and later changes to the
        // caller's list do not alter the bundle.
        ArrayList<String> ids = new ArrayList<String>(presenceIds.size());
        ids.addAll(presenceIds);

        Bundle data = new Bundle(1);
        data.putStringArrayList("co.rallaro.sdk.services.presence_list", ids);

        Message m = Message.obtain(null, 7);
        m.replyTo = scannerInboxMessenger;
        m.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(m);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to refresh card, service is gone");
        }
    }

    /**
     * Method to ask the scanner service to refresh the presences for a given cardId.
     * Does nothing for a null cardId.
     *
     * @param cardId - the id of the card to refresh presences for
     */
    public static void refreshCardPresences(final @Nullable String cardId) {
        // Sends code 15 with the card id. A null id is logged and nothing is sent.
        Timber.i("ProxySDK refreshCardPresences for cardId=%s", cardId);

        if (cardId == null) return;

        Bundle data = new Bundle(1);
        data.putString("co.rallaro.sdk.services.card_id", cardId);

        Message m = Message.obtain(null, 15);
        m.replyTo = scannerInboxMessenger;
        m.setData(data);

        try {
            if (scannerOutboxMessenger != null) scannerOutboxMessenger.send(m);
        } catch (RemoteException e) {
            Timber.e(new Exception(e), "ProxySDK failed to refresh card presences, service is gone");
        }
    }

    // ########
    // Authentication Support -
    // ########

    /**
     * Method to request a verification code for the given identity.
     *
     * @param auth - identity for which a verification is being requested
     */
    public static void requestVerification(@NonNull final String auth , @NonNull final ApiCallback<Void> callback) {

        // Asks the OAuth service to send a verification code, passing "code" and the component's
        // client id. An unreadable error body becomes an Exception whose message starts with
        // "requestVerification failed -- ".
        String clientId = getComponent().clientId();
        OAuth oAuth = getComponent().oAuth();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().oAuthErrorConverter();
        oAuth.requestVerification(auth, "code", clientId).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("requestVerification Failed: %s, status=%d", error, response.code());

                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("requestVerification Failed: status=%d message:%s", response.code(), e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(new Exception("requestVerification failed -- " + e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Method to request a token for the given credential.
     *
     * @param target - credential for which a token is being requested
     */
    public static void requestToken(@NonNull final String target, @NonNull final ApiCallback<Token> callback) {
        // Passes -1, which requestToken turns into a null expiry, so no expiry value is sent.
        requestToken(target, -1, callback);
    }

    /**
     * Method to use a verification code to request a token.
     *
     * @param identity - identity the code was sent to
     * @param code     - verification code sent in comms to request token
     */
    public static void requestTokenForCode(@NonNull final String identity, @NonNull final String code, @NonNull final ApiCallback<Token> callback) {
        // Passes -1, so requestTokenForCode sends no expiry value.
        requestTokenForCode(identity, code, -1, callback);
    }

    public static Token refreshToken(final String refreshToken) {
        // Passes -1. Unlike requestToken, refreshToken sends that value as the string "-1".
        return refreshToken(refreshToken, -1);
    }

    /**
     * Runs the refresh synchronously with execute, so it blocks and must not run on the main
     * thread, where Android forbids network access. A good response saves the token and returns
     * it. Error statuses map to OAuthException codes: 400 to 8, 401 to 9, any other to 3.
     * OAuthException must be unchecked, because the method declares no throws.
     */
    public static Token refreshToken(final String refreshToken, final int expiresIn) {
        // Get token
        final String clientId = getComponent().clientId();
        final String formattedDeviceId = getComponent().formattedDeviceId();
        final String fcmToken = getComponent().fcmTokenSetting().get();
        // The expiry is always sent as its decimal string, -1 included.
        final String expiresInStr = String.valueOf(expiresIn);
        final OAuth oAuth = getComponent().oAuth();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().oAuthErrorConverter();

        try {
            // Any other exception, including a failed request, becomes an OAuthException with code
            // 3 in the catch below; the OAuthException thrown for a refused refresh keeps its code.
            final Response<Token> response = oAuth.refreshToken(refreshToken, formattedDeviceId, clientId, fcmToken, expiresInStr).execute();

            if (response.isSuccessful()) {
                final Token token = response.body();
                final OAuthTokenStore store = getComponent().oAuthResolver();
                store.saveToken(token);
                return token;
            }

            co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
            Timber.w("Failed: %s, status=%d", error, response.code());

            OAuthException riddleWalletException = null;

            switch (response.code()) {
                case 400:
                    riddleWalletException = new OAuthException(8, error.toString());
                    Timber.e(riddleWalletException, "OAuthException: code=%d, message=%s", 8, error.toString());

                    // This means that refresh token was invalid
                    String errorCode = error.errorCode;

                    // Only this error code clears the stored token and raises the revoke event. A
                    // 400 with errorCode "invalid_grant/invalid_refresh_token" clears the token
                    // and still throws code 8; a 400 with any other errorCode only throws.
                    if (null != errorCode && errorCode.equals("invalid_grant/invalid_refresh_token")) {
                        getComponent().oAuthResolver().clearToken();
                        getComponent().proxyEventUtil().onAuthRevokeEvent(null);
                    }

                    throw riddleWalletException;
                case 401:
                    riddleWalletException = new OAuthException(9, error.toString());
                    Timber.e(riddleWalletException, "OAuthException: code=%d, message=%s", 9, error.toString());
                    throw riddleWalletException;
                default:
                    riddleWalletException = new OAuthException(3, error.toString());
                    Timber.e(riddleWalletException, "OAuthException: code=%d, message=%s", 3, error.toString());
                    throw riddleWalletException;
            }
        } catch (OAuthException ex) {
            // Rethrown as is, so the code chosen above is kept and does not become 3.
            throw ex;
        } catch (Exception ex) {
            Timber.e(new Exception(ex), "Failed: %s", ex.getMessage());

            final OAuthException exception = new OAuthException(3, ex.getMessage());

            throw exception;
        }
    }

    /**
     * Sends the credential with the formatted device id, client id and push token. The token is
     * saved in the component store before onSuccess runs. A 2xx without a body takes the error
     * branch.
     */
    public static void requestToken(@NonNull final String credential, final int expiresIn, @NonNull final ApiCallback<Token> callback) {
        final String clientId = getComponent().clientId();
        final String formattedDeviceId = getComponent().formattedDeviceId();
        final String fcmToken = getComponent().fcmTokenSetting().get();
        // -1 maps to null; any other value is sent as its decimal string, so 3600 becomes "3600".
        final String expiresInValue = -1 == expiresIn ? null : String.valueOf(expiresIn);

        final OAuth oAuth = getComponent().oAuth();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().oAuthErrorConverter();

        oAuth.requestToken(credential, formattedDeviceId, clientId, fcmToken, expiresInValue).enqueue(new retrofit2.Callback<Token>() {
            @Override
            public void onFailure(@NonNull Call<Token> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Token> call, @NonNull Response<Token> response) {
                if (response.isSuccessful() && null != response.body()) {
                    final Token token = response.body();

                    final OAuthTokenStore store = getComponent().oAuthResolver();
                    store.saveToken(token);

                    callback.onSuccess(token);
                } else {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Same flow as requestToken, but the identity and the verification code replace the
     * credential. A good token is saved before the callback.
     */
    public static void requestTokenForCode(@NonNull final String identity, @NonNull final String code, final int expiresIn, @NonNull final ApiCallback<Token> callback) {
        final String clientId = getComponent().clientId();
        final String formattedDeviceId = getComponent().formattedDeviceId();
        final String fcmToken = getComponent().fcmTokenSetting().get();
        final String expiresInValue = -1 == expiresIn ? null : String.valueOf(expiresIn);

        final OAuth oAuth = getComponent().oAuth();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().oAuthErrorConverter();

        oAuth.requestTokenForCode(identity, code, formattedDeviceId, clientId, fcmToken, expiresInValue).enqueue(new retrofit2.Callback<Token>() {
            @Override
            public void onFailure(@NonNull Call<Token> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Token> call, @NonNull Response<Token> response) {
                if (response.isSuccessful() && null != response.body()) {
                    final Token token = response.body();

                    final OAuthTokenStore store = getComponent().oAuthResolver();
                    store.saveToken(token);

                    callback.onSuccess(token);
                } else {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Clears the stored token right after enqueuing, before the server answers, so the local token
     * is gone even if revocation later fails.
     */
    public static void revokeToken(final String token, @NonNull final ApiCallback<Void> callback) {
        final OAuth oAuth = getComponent().oAuth();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().oAuthErrorConverter();

        oAuth.revokeToken(token).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "revokeToken Failed: %s", t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("revokeToken Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("revokeToken Failed: status=%d", response.code());
                        Timber.w("revokeToken Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                }
            }
        });

        final OAuthTokenStore store = getComponent().oAuthResolver();
        store.clearToken();
    }

    /**
     * Revoke the stored refresh token, or report success right away when no token is stored.
     */
    public static void revokeToken(@NonNull final ApiCallback<Void> callback) {
        // With no stored token, success is reported at once without a request. Otherwise the
        // stored refresh token is revoked and cleared.
        if (getComponent().oAuthResolver().loadToken() != null) {
            revokeToken(getComponent().oAuthResolver().loadToken().refreshToken, callback);
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Fetches the survey from the aux API. An error body that cannot be parsed passes its
     * IOException to onFailure.
     */
    public static void getHealthSurvey(@NonNull final ApiCallback<SelfReportSurvey> callback) {
        final AuxApi auxApi = getComponent().auxApi();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        auxApi.getHealthSurvey().enqueue(new retrofit2.Callback<SelfReportSurvey>() {
            @Override
            public void onFailure(@NonNull Call<SelfReportSurvey> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "getHealthSurvey failed: %s", t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<SelfReportSurvey> call, @NonNull Response<SelfReportSurvey> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());

                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }

                    return;
                }

                SelfReportSurvey survey = null;

                try {
                    survey = response.body();
                } catch(Exception ex) {
                    callback.onFailure(new Exception(ex));
                }

                if(null != survey) {
                    Timber.d("getHealthSurvey success");
                    callback.onSuccess(survey);
                }
            }
        });
    }

    public static void postHealthSurvey(@NonNull final SelfReportSurveyResponses responses, @NonNull final ApiCallback<Void> callback) {
        final AuxApi auxApi = getComponent().auxApi();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        // Wraps the single response set in a one-element list, the argument type the endpoint call
        // takes.
        final List<SelfReportSurveyResponses> surveyResponsesList = new ArrayList<>();
        surveyResponsesList.add(responses);

        auxApi.postHealthSurvey(surveyResponsesList).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "postHealthSurvey failed: %s", t.getMessage());
                callback.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());

                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }
                } else {
                    Timber.d("postHealthSurvey success");

                    callback.onSuccess(response.body());
                }
            }
        });
    }

    /**
     * Uses prefetch on by default, so the cards are also sent to the scanner.
     */
    public static void getUser(@Nullable final ApiCallback<User> callback) {
        getUser(callback, true);
    }

    /**
     * Method to get the current user and then its identity cards.
     *
     * @param callback - ApiCallback used to notify of the results
     * @param prefetch - set to true to pre-fetch the cards as a side-effect
     */
    public static void getUser(@Nullable final ApiCallback<User> callback, final boolean prefetch) {

        // Chains two requests: the user first, then its identity cards through getIdentityCards.
        // onSuccess runs only after both succeed, and the user then carries its sorted,
        // URL-rewritten cards. The callback may be null.
        final Api api = getComponent().api();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        Call<UserJsonResponse> call = api.getUser();

        call.enqueue(new retrofit2.Callback<UserJsonResponse>() {

            @Override
            public void onResponse(@NonNull Call<UserJsonResponse> call, @NonNull Response<UserJsonResponse> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        if (null != callback) {
                            callback.onFailure(new Exception(error.error));
                        }
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        if (null != callback) {
                            callback.onFailure(e);
                        }
                    }

                } else {
                    // A successful response must carry a body, because toUser is called on it
                    // directly.
                    final User userFromAuthorizedToken = response.body().toUser();

                    // Set userId for updating in cached device store
                    getComponent().setUserId(userFromAuthorizedToken.id);

                    // Now get cards and other necessary user data
                    getIdentityCards(callback, userFromAuthorizedToken, prefetch);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserJsonResponse> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Method make request to api server to update the name for
     * the current user
     */
    public static void updateUser(@NonNull final Name updateName, @NonNull final ApiCallback<Name> callback) {

        // Sends the new name, records the response's user id in the component, and passes back
        // only the name from the response.
        final UserRequest userRequest = new UserRequest(updateName);

        final Api api = getComponent().api();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        Call<UserJsonResponse> call = api.updateUser(userRequest);

        call.enqueue(new retrofit2.Callback<UserJsonResponse>() {

            @Override
            public void onResponse(@NonNull Call<UserJsonResponse> call, @NonNull Response<UserJsonResponse> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("Failed: %s, status=%d", error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException e) {
                        Timber.w("Failed: status=%d", response.code());
                        Timber.w("Failed: %s", e.getMessage());
                        Timber.e(new Exception(e));
                        callback.onFailure(e);
                    }

                } else {
                    final UserJsonResponse userUpdatedResponse = response.body();

                    // Set userId for updating in cached device store
                    getComponent().setUserId(userUpdatedResponse.id);

                    // return updated name in successful callback
                    callback.onSuccess(userUpdatedResponse.name);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserJsonResponse> call, @NonNull Throwable t) {
                Timber.e(new Exception(t), "Failed: %s", t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    // ########
    // Authentication Status
    // ########

    public static boolean isAuth() {
        // False before init, when getComponent returns null, and when no token is stored. Each
        // call before init also logs getComponent's error three times at most.
        return (null != getComponent())
                && (null != getComponent().oAuthResolver())
                && (null != getComponent().oAuthResolver().loadToken());
    }

    // ########
    // Application Init / Status Support
    // ########

    public static boolean areBleServicesRunning(@NonNull Context context) {
        // Both checks always run, and both services must be listed as running.
        boolean advertiserRunning = isBleAdvertiserRunning(context);
        boolean scannerRunning = isBleScannerRunning(context);
        return advertiserRunning && scannerRunning;
    }

    public static boolean isBleAdvertiserRunning(@NonNull Context context) {
        // Matches the advertiser's class name against each running service. A missing
        // ActivityManager gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (BleAdvertiserService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isBleScannerRunning(@NonNull Context context) {
        // Same scan as isBleAdvertiserRunning, using the scanner's class name.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (BleScannerService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true only when the scanner service is declared in a process other than the app's
     * default one and the calling pid runs in that process. With default process app.demo and the
     * service in app.demo:ble, code in app.demo:ble gets true and code in app.demo gets false. Any
     * lookup failure gives false.
     */
    public static boolean isInServiceProcess(@NonNull final Context context) {
        // Determine the calling Process
        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (Exception ex) {
            Timber.e(new Exception(ex), "Could not get package info for %s", context.getPackageName());
            return false;
        }

        String processName = packageInfo.applicationInfo.processName;

        // The Android component being queried
        ComponentName serviceName = new ComponentName(context, BleScannerService.class);

        // Get the service information for the given component
        ServiceInfo serviceInfo = null;

        try {
            // GET_DISABLED_COMPONENTS lets the lookup find the service even when it is disabled.
            serviceInfo = pm.getServiceInfo(serviceName, PackageManager.GET_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            // Service missing!
            return false;
        }

        // If the service runs in the same process then it will not count as the background service process
        if (serviceInfo.processName.equals(processName)) {
            // A service in the default process can never make this true, so the method answers
            // false at once.
            Timber.d("Did not expect service %s to run in main process %s", BleScannerService.class, processName);
            return false;
        }

        // Determine if the calling package is running/belongs to the background service process
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = null;
        List<ActivityManager.RunningAppProcessInfo> processes = null;

        try {
            processes = manager.getRunningAppProcesses();
        } catch (SecurityException ex) {
            // Do not throw / crash if we cannot read the running processes
            Timber.e(new Exception(ex), "Could not get running app processes");

            return false;
        }

        // Finds the entry for the calling pid in the running process list. A null list leaves it
        // unmatched.
        if (null != processes) {
            for (ActivityManager.RunningAppProcessInfo candidate : processes) {
                if (candidate.pid == pid) {
                    process = candidate;
                    break;
                }
            }
        }

        if (process == null) {
            // Didn't find process!
            Timber.d("Could not find running process for %d", pid);
            return false;
        }

        // Return if the calling process is running in the background service's process
        return process.processName.equals(serviceInfo.processName);
    }

    public static Setting<Boolean> getAutoLogReportingSetting() {
        // Returns null before init, after getComponent has logged its error.
        return null != ProxySDK.getComponent() ? ProxySDK.getComponent().autoLogReportingEnabledSetting() : null;
    }

    public static Setting<Boolean> getSignalEnabledSetting() {
        // Returns null before init; otherwise the component's signal setting, which
        // softJobsSchedule also reads.
        return null != getComponent() ? getComponent().signalEnabledSetting() : null;
    }

    public static Setting<Boolean> getTracerEnabledSetting() {
        // Returns null before init.
        return null != getComponent() ? getComponent().tracerEnabledSetting() : null;
    }

    public static Setting<Boolean> getLogsEnabledSetting() {
        // Returns null before init; otherwise the setting that init checks before planting the
        // file logging tree.
        return null != getComponent() ? getComponent().logsEnabledSetting() : null;
    }

    public static OAuthTokenStore getOAuthTokenStore() {
        // Returns null before init; otherwise the same store that the token methods save to and
        // clear.
        if (getComponent() != null) {
            return getComponent().oAuthResolver();
        }
        return null;
    }

    // ########
    // Hardware Usage Support
    // ########

    public static BluetoothAdapter getBluetoothAdapter() {
        // Requires init, because the component is dereferenced without a check.
        return ProxySDK.getComponent().bluetoothAdapter();
    }

    /**
     * A successful response without a body reaches onSuccess with null.
     */
    public static void getFixture(@NonNull final String presenceId, @NonNull final ApiCallback<Fixture> callback) {
        final Api api = ProxySDK.getComponent().api();
        final Converter<ResponseBody, co.rallaro.sdk.api.Error> errConverter = getComponent().apiErrorConverter();

        api.getFixture(presenceId).enqueue(new retrofit2.Callback<Fixture>() {
            @Override
            public void onResponse(@NonNull Call<Fixture> call, @NonNull Response<Fixture> response) {
                if (!response.isSuccessful()) {
                    try {
                        co.rallaro.sdk.api.Error error = errConverter.convert(response.errorBody());
                        Timber.w("[%s] getFixture Failed error=%s status=%d", presenceId, error, response.code());
                        callback.onFailure(new Exception(error.error));
                    } catch (IOException err) {
                        Timber.w("[%s] getFixture Failed error=%s status=%d", presenceId, err.getMessage(), response.code());
                        Timber.e(new Exception(err));
                        callback.onFailure(err);
                    }
                } else {
                    final Fixture fixture = response.body();
                    if (null != fixture) {
                        callback.onSuccess(fixture);
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Fixture> call, @NonNull Throwable t) {
                Timber.w("[%s] getFixture Failed error=%s", presenceId, t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    /**
     * Method to obtain current state of the RxAndroid BLE Client
     */
    public static String getRxBleClientState() {

        // Returns the library state's enum name, such as READY. It throws before init.
        return getComponent().rxBleClient().getState().name();
    }

    /**
     * Method to set and begin subscription for observing changes (idempotent) to rx ble client state
     *
     * @param rxBleClientStateListener - listener to be used for changes
     */
    public static void observeRxBleClientState(@NonNull RxBleClientStateListener rxBleClientStateListener) {
        // Subscribes only when there is no live subscription, so a second call with another
        // listener keeps the first one. State changes arrive on the main thread, mapped to
        // RxBleClientState by name, and stream errors go to onFailure.
        if (null == rxBleClientSubscription || rxBleClientSubscription.isDisposed()) {
            Timber.i("ProxySDK set up RxBleClient observable");
            rxBleClientSubscription = getComponent().rxBleClient().observeStateChanges()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(next -> rxBleClientStateListener.onStateChanged(RxBleClientState.valueOf(next.name())), rxBleClientStateListener::onFailure);
        }
    }

    // ########
    // Service message handlers
    // ########

    /**
     * Handles messages sent back by the BLE advertiser service.
     */
    private static class BleAdvertiserServiceHandler extends Handler {
        private BleAdvertiserServiceListener listener;

        /**
         * Bound to the main looper, so the listener callbacks run on the main thread.
         */
        BleAdvertiserServiceHandler(BleAdvertiserServiceListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        private void handleAdvertiserMessage(Message msg) {
            // Code 2 carries the advertiser status in arg1 and an error in arg2. Other codes go to
            // Handler's default, which does nothing.
            if (msg.what == 2) {
                Timber.i("ProxySDK BLE Advertiser Service status=%d error=%d", msg.arg1, msg.arg2);
                listener.onAdvertiserStatus(msg.arg1, msg.arg2);
            } else {
                super.handleMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Only handle messages coming from the bound advertiser service
            final Messenger replyTo = msg.replyTo;
            // A message whose replyTo is absent, or is not the current outbox, is dropped; after a
            // disconnect this drops every message.
            if (replyTo != null && replyTo.equals(ProxySDK.advertiserOutboxMessenger)) {
                handleAdvertiserMessage(msg);
            }
        }
    }

    /**
     * Handles messages sent back by the BLE scanner service.
     */
    private static class BleScannerServiceHandler extends Handler {
        /**
         * Receives every callback for scanner replies that pass the replyTo filter. It may also be
         * a BleAdminScannerServiceListener, which receives the admin-only results.
         */
        private BleScannerServiceListener listener;

        BleScannerServiceHandler(BleScannerServiceListener listener) {
            // Bound to the main looper, so every listener callback runs on the main thread.
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Nullable
        private static String readCharSequence(@NonNull Bundle data, @NonNull String key) {
            // Returns the string form of the entry, or null when the key is missing.
            return data.getCharSequence(key) != null ? data.getCharSequence(key).toString() : null;
        }

        private void handleScannerMessage(Message msg) {
            // Dispatches by message code. Codes 2, 5, 6, 18 and 19 reach any listener; the other
            // handled codes call methods of BleAdminScannerServiceListener.
            switch (msg.what) {
                case 2: {
                    Timber.i("ProxySDK BLE Scanner Service status=%d error=%d", msg.arg1, msg.arg2);
                    listener.onScannerStatus(msg.arg1, msg.arg2);
                    break;
                }
                case 24: {
                    try {
                        if (listener instanceof BleAdminScannerServiceListener) {
                            final Bundle data = msg.getData();
                            // Setting the class loader lets the bundle unparcel
                            // BleOtaUpdateProgress.
                            data.setClassLoader(BleOtaUpdateProgress.class.getClassLoader());
                            final BleOtaUpdateProgress progress = data.getParcelable("co.rallaro.sdk.services.ota.progress");
                            ((BleAdminScannerServiceListener) listener).onBleOtaUpdateProgress(progress);
                        }
                    } catch (Throwable t) {
                        ((BleAdminScannerServiceListener) listener)
                                .onBleOtaUpdateProgress(BleOtaUpdateProgress.ERROR(t.getMessage()));
                    }
                    break;
                }
                case 26: {
                    try {
                        final Bundle data = msg.getData();
                        // The contact map is read as a Serializable under the same key that
                        // contactUpdate writes. Exceptions are logged and not rethrown.
                        data.setClassLoader(HashMap.class.getClassLoader());
                        final HashMap contact = (HashMap) data.getSerializable("co.rallaro.sdk.services.health.contact");
                        if (contact != null) {
                            ((BleAdminScannerServiceListener) listener).onContactUpdate(contact);
                        }
                    } catch (Throwable t) {
                        Timber.e(t, "ProxySDK Unable to forward Scanner Event CONTACT_UPDATE");
                    }
                    break;
                }
                case 4: {
                    final Bundle data = msg.getData();
                    // Both id and type must be present for an admin listener to hear the result.
                    // arg1 and arg2 carry the status and the code.
                    final String id = data.getCharSequence("co.rallaro.sdk.services.id") != null
                            ? String.valueOf(data.getCharSequence("co.rallaro.sdk.services.id")) : null;
                    final String type = data.getCharSequence("co.rallaro.sdk.services.type") != null
                            ? String.valueOf(data.getCharSequence("co.rallaro.sdk.services.type")) : null;
                    Timber.i("ProxySDK BLE Scanner Service presence id=%s command=%s status=%d, code=%d", id, type,
                            msg.arg1, msg.arg2);
                    if (id != null && type != null && listener instanceof BleAdminScannerServiceListener) {
                        ((BleAdminScannerServiceListener) listener).onPresenceCommand(id, type, msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 5: {
                    final Bundle data = msg.getData();
                    data.setClassLoader(Presence.class.getClassLoader());
                    // The list is read under a null key, so the service must store it under null
                    // too. A missing list is ignored.
                    final ArrayList<Presence> presences = data.getParcelableArrayList(null);
                    if (presences != null) {
                        listener.onPresenceList(presences);
                    }
                    break;
                }
                case 6: {
                    final Bundle data = msg.getData();
                    data.setClassLoader(Presence.class.getClassLoader());
                    // A single presence, also read under the null key. A null result is ignored.
                    final Presence presence = data.getParcelable(null);
                    if (presence != null) {
                        listener.onPresence(presence);
                    }
                    break;
                }
                case 18: {
                    final Bundle data = msg.getData();
                    // The type string and the integer code type are mapped through the
                    // ProxyOperation lookups and may come back null, which the log guards against.
                    // The listener gets the values as read.
                    final String target = data.getString("co.rallaro.sdk.services.operation_error_target");
                    final String name = data.getString("co.rallaro.sdk.services.operation_error_name");
                    final ProxyOperation.OperationErrorType type = ProxyOperation.OperationErrorType
                            .fromDescription(data.getString("co.rallaro.sdk.services.operation_error_type"));
                    final ProxyOperation.OperationErrorCode code = ProxyOperation.OperationErrorCode
                            .fromCode(data.getInt("co.rallaro.sdk.services.operation_error_code_type"));
                    final int errorCode = data.getInt("co.rallaro.sdk.services.operation_error_code");
                    Timber.i("[%s] ProxySDK BLE onScannerError type:%s errorCodeType:%s code:%d",
                            name, type != null ? type.toString() : null,
                            code != null ? code.toString() : null, errorCode);
                    listener.onScannerError(target, name, type, code, errorCode);
                    break;
                }
                case 19: {
                    try {
                        final Bundle data = msg.getData();
                        data.setClassLoader(Presence.class.getClassLoader());
                        // The presence may be missing; the log then shows target NONE. Exceptions
                        // are logged instead of rethrown, so a bad bundle does not stop the
                        // handler.
                        final Presence presence = data.getParcelable("co.rallaro.sdk.services.proxy_scanner_event_presence");
                        final String eventData = data.getString("co.rallaro.sdk.services.proxy_scanner_event_data");
                        final ProxyOperation.OperationEvent event = ProxyOperation.OperationEvent
                                .fromDescription(data.getString("co.rallaro.sdk.services.proxy_scanner_event_type"));
                        final String targetId = presence != null && presence.target != null ? presence.target.id : "NONE";
                        Timber.i("[%s] ProxySDK BLE onScannerEvent type-%s data=%s", targetId,
                                event != null ? event.toString() : null, eventData);
                        listener.onScannerEvent(presence, event, eventData);
                    } catch (Exception e) {
                        Timber.e(e, "ProxySDK Unable to forward Scanner Event");
                    }
                    break;
                }
                case 8: {
                    Timber.i("ProxySDK BLE Scanner Service fixture provision status=%d, code=%d", msg.arg1, msg.arg2);
                    // The provision message may be null. Only admin listeners receive the status
                    // and code.
                    final String message = readCharSequence(msg.getData(), "co.rallaro.sdk.services.provision_message");
                    if (listener instanceof BleAdminScannerServiceListener) {
                        ((BleAdminScannerServiceListener) listener).onPresenceConfigure(msg.arg1, msg.arg2, message);
                    }
                    break;
                }
                case 9: {
                    final Bundle data = msg.getData();
                    // The fixture id and the message come back as char sequences and are
                    // converted, or left null when missing.
                    final String fixtureId = readCharSequence(data, "co.rallaro.sdk.services.fixture_id");
                    Timber.i("ProxySDK BLE Scanner Service fixture configure network for: %s status=%d, code=%d",
                            fixtureId, msg.arg1, msg.arg2);
                    final String message = readCharSequence(data, "co.rallaro.sdk.services.message");
                    if (listener instanceof BleAdminScannerServiceListener) {
                        ((BleAdminScannerServiceListener) listener).onConnectNetwork(fixtureId, msg.arg1, msg.arg2, message);
                    }
                    break;
                }
                case 10: {
                    Timber.i("ProxySDK BLE Scanner Service health read");
                    final Bundle data = msg.getData();
                    data.setClassLoader(HealthStatus.class.getClassLoader());
                    final String fixtureId = readCharSequence(data, "co.rallaro.sdk.services.fixture_id");
                    // Health is forwarded only when the key is present and its parcel is non-null.
                    if (data.containsKey("co.rallaro.sdk.services.health_status")) {
                        final HealthStatus healthStatus = data.getParcelable("co.rallaro.sdk.services.health_status");
                        if (healthStatus != null && listener instanceof BleAdminScannerServiceListener) {
                            ((BleAdminScannerServiceListener) listener).onHealthRead(fixtureId, healthStatus);
                        }
                    }
                    break;
                }
                case 11: {
                    Timber.i("ProxySDK BLE Scanner Service fixture software update status=%d, code=%d",
                            msg.arg1, msg.arg2);
                    // The software update message may be null. arg1 and arg2 are passed through
                    // unchanged.
                    final String message = readCharSequence(msg.getData(), "co.rallaro.sdk.services.software_update_message");
                    if (listener instanceof BleAdminScannerServiceListener) {
                        ((BleAdminScannerServiceListener) listener).onPresenceSoftwareUpdate(msg.arg1, msg.arg2, message);
                    }
                    break;
                }
                case 12: {
                    final String fixtureId = readCharSequence(msg.getData(), "co.rallaro.sdk.services.fixture_id");
                    Timber.i("[%s] ProxySDK BLE Scanner Service FIXTURE_UPDATE_NAME status=%d, code=%d",
                            fixtureId, msg.arg1, msg.arg2);
                    if (listener instanceof BleAdminScannerServiceListener) {
                        ((BleAdminScannerServiceListener) listener).onUpdateNameStatus(fixtureId, msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 13: {
                    final String fixtureId = readCharSequence(msg.getData(), "co.rallaro.sdk.services.fixture_id");
                    Timber.i("[%s] ProxySDK BLE Scanner Service FIXTURE_DELETE status=%d, code=%d",
                            fixtureId, msg.arg1, msg.arg2);
                    if (listener instanceof BleAdminScannerServiceListener) {
                        ((BleAdminScannerServiceListener) listener).onFixtureDeleteStatus(fixtureId, msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 14: {
                    final String fixtureId = readCharSequence(msg.getData(), "co.rallaro.sdk.services.fixture_id");
                    Timber.i("[%s] ProxySDK BLE Scanner Service FIXTURE_CLEAR_CACHE status=%d, code=%d",
                            fixtureId, msg.arg1, msg.arg2);
                    if (listener instanceof BleAdminScannerServiceListener) {
                        ((BleAdminScannerServiceListener) listener).onFixtureClearCacheStatus(fixtureId, msg.arg1, msg.arg2);
                    }
                    break;
                }
                // Codes without a case, such as 20, reach Handler's default, which does nothing.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Only handle messages coming from the bound scanner service
            final Messenger replyTo = msg.replyTo;
            // Messages whose replyTo is not the current scanner outbox are dropped, including
            // every message after a disconnect has cleared the outbox.
            if (replyTo != null && replyTo.equals(ProxySDK.scannerOutboxMessenger)) {
                handleScannerMessage(msg);
            }
        }
    }


}
