/*
 * Process-wide startup. It initializes Firebase and the crash-reporting logger, applies an
 * optional debug configuration, and creates the session cache, the policy manager, the
 * notification channels and several SDKs. It then clears expired cached responses and registers a
 * process lifecycle observer. It also implements the mobile-keys factory interface: a single
 * OrigoMobileKeysApi is created lazily on first use if onCreate did not create it for a building
 * with HID or mobile access. Activities and fragments read the session cache created here through
 * getCbreConfig, so it exists only after onCreate has run.
 */
package com.dalteza.fusionapplication.common.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;

import config.ClientConfig;
import gallagher.GallagherManager;
import hidhelper.HidHelper;
import app.network.CachedResponseDao;
import policy.PolicyManager;

import com.dalteza.fusionapplication.common.ApplicationObserver;
import com.dalteza.fusionapplication.data.HostDatabase;
import com.dalteza.fusionapplication.data.repository.CustomFieldsRepository;
import com.dalteza.fusionapplication.data.repository.PolicyRepository;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsState;
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils;
import com.dalteza.fusionapplication.feature.proxy.ProxyManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.CrashlyticsTree;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.google.firebase.FirebaseApp;
import com.selbevia.origo.OrigoKeysApiFactory;
import com.selbevia.origo.api.OrigoApiConfiguration;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoBluetoothMode;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.ble.OrigoSeamlessOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoTwistAndGoOpeningTrigger;
import com.selbevia.origo.api.hce.OrigoNfcConfiguration;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CbreApplication extends HiltBaseApplication implements OrigoKeysApiFactory {

    private SessionCache cbreConfig;
    private OrigoMobileKeysApi mobileKeysApi;

    /**
     * Called only in debug builds. It applies a stored configuration when preferences hold one and
     * otherwise does nothing.
     */
    private void initLogging() {
        final AppPreferences appPreferences = new AppPreferences(this);
        if (appPreferences.hasConfig()) {
            ShortcutAndNavUtils.applyConfiguration(appPreferences.getConfig());
        }
    }

    /**
     * Builds a repository over the host database's cached-response DAO only to delete expired
     * entries.
     */
    private void syncHostDatabase() {
        final CachedResponseDao cachedResponseDao = HostDatabase.getInstance(this).cachedResponseDao();
        final CustomFieldsRepository customFieldsRepository = new CustomFieldsRepository(cachedResponseDao);
        customFieldsRepository.cleanUpExpiredResponses();
    }

    /**
     * Returns null below API 26, but createNotificationChannels only calls it on API 26 and above,
     * so a null never reaches the manager.
     */
    private NotificationChannel createBadgeChannel() {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence name = getString(R.string.badge_channel_name);
            final String description = getString(R.string.badge_channel_description);
            final int importance = NotificationManager.IMPORTANCE_HIGH;

            // Channel ids are fixed strings. Notifications must use exactly this text to be posted
            // to the channel, and a changed id makes a separate channel.
            channel = new NotificationChannel("badge notification channel", name, importance);
            channel.setShowBadge(true);
            channel.setDescription(description);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return channel;
    }

    private NotificationChannel createGeneralChannel() {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence name = getString(R.string.general_channel_name);
            final String description = getString(R.string.general_channel_description);
            final int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channel = new NotificationChannel("General notification channel", name, importance);
            channel.setShowBadge(true);
            channel.setDescription(description);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return channel;
    }

    private NotificationChannel createMobileAccessChannel() {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence name = getString(R.string.mobile_access_channel_name);
            final String description = getString(R.string.mobile_access_channel_description);
            // Low importance, with no badge and no vibration, unlike the general channel (default
            // importance) and the badge channel (high importance).
            final int importance = NotificationManager.IMPORTANCE_LOW;

            channel = new NotificationChannel("Mobile access notification channel", name, importance);
            channel.setShowBadge(false);
            channel.setDescription(description);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return channel;
    }

    /**
     * All three channels are registered in one call on API 26 and above, and this runs on every
     * process start.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            List<NotificationChannel> notificationChannels = new ArrayList<>();
            notificationChannels.add(createGeneralChannel());
            notificationChannels.add(createBadgeChannel());
            notificationChannels.add(createMobileAccessChannel());
            notificationManager.createNotificationChannels(notificationChannels);
        }
    }

    private void plantLogger(){
        Timber.plant(new CrashlyticsTree());
    }

    private void deleteDefaultChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Removes a channel with a different fixed id after the three current channels have
            // been created.
            notificationManager.deleteNotificationChannel("default notification channel");
        }
    }

    @Override
    public OrigoMobileKeys getMobileKeys() {
        // Lazy fallback for when onCreate skipped initialization. After initMobileKeys the field
        // is non-null even if initialization failed, because it is assigned before initialize is
        // called.
        if (mobileKeysApi == null) {
            Timber.d("HID was unexpectedly null");
            initMobileKeys();
        }

        return mobileKeysApi.getMobileKeys();
    }

    @Override
    public OrigoScanConfiguration getOrigoScanConfiguration() {
        OrigoReaderConnectionController connectionController = getReaderConnectionController();

        // Returns null only when the connection controller is null.
        if (connectionController != null) {
            return connectionController.getScanConfiguration();
        }

        return null;
    }

    @Override
    public OrigoReaderConnectionController getReaderConnectionController() {
        if (mobileKeysApi == null) {
            Timber.d("HID was unexpectedly null");
            initMobileKeys();
        }

        return mobileKeysApi.getOrigiReaderConnectionController();
    }

    public SessionCache getCbreConfig() {
        return cbreConfig;
    }

    /**
     * Does nothing once mobileKeysApi is set, so later calls never retry an initialization that
     * failed.
     */
    public void initMobileKeys() {
        if (mobileKeysApi == null) {
            // Registers three opening triggers, allows background scanning, and uses dual
            // Bluetooth mode where the device supports it.
            OrigoScanConfiguration scanConfiguration =
                    new OrigoScanConfiguration.Builder(
                            new OrigoOpeningTrigger[]{
                                    new OrigoTapOpeningTrigger(this),
                                    new OrigoTwistAndGoOpeningTrigger(this),
                                    new OrigoSeamlessOpeningTrigger()
                            },
                            2
                    )
                            .setAllowBackgroundScanning(true)
                            .setBluetoothModeIfSupported(OrigoBluetoothMode.DUAL)
                            .build();

            OrigoApiConfiguration config = new OrigoApiConfiguration.Builder()
                    .setApplicationId("HID_APPLICATION_ID_PLACEHOLDER")
                    .setApplicationDescription("HID_APPLICATION_ID_PLACEHOLDER-1.55.0")
                    .setNfcParameters(new OrigoNfcConfiguration.Builder()
                            .unsafe_setAttemptNfcWithScreenOff(true)
                            .build())
                    .build();

            // The singleton is stored before initialize is called, so later null checks see it
            // even after a failure.
            mobileKeysApi = OrigoMobileKeysApi.getInstance();
            mobileKeysApi.initialize(this, config, scanConfiguration, "com.london.fenchurch");

            // Only after a successful initialization are the HID settings rebuilt from the
            // session's building data and saved, and the helper configured with the same scan
            // configuration.
            if (mobileKeysApi.isInitialized()) {
                AppPreferences prefs = new AppPreferences(this);
                HidSettingsState hidSettingsState = new HidSettingsState(
                        AppUiUtils.getAppSession(this).getBuildingData(),
                        prefs
                );
                prefs.setHidSettings(hidSettingsState);
                HidHelper.configure(this, scanConfiguration);
            } else {
                Timber.d("HID failed to initialise");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialized before the logger is planted and before any later step logs.
        FirebaseApp.initializeApp(this);
        plantLogger();
        if (ClientConfig.DEBUG) {
            initLogging();
        }

        // AppContextHolder is created before SessionCache and before the managers that follow.
        new AppContextHolder(this);
        cbreConfig = new SessionCache(this);

        /* PolicyManager setup */
        new PolicyManager(new AppPreferences(this), new PolicyRepository());

        createNotificationChannels();
        deleteDefaultChannel();

        DallanexUtils.initialize(this);
        ProxyManager.initSdk(this);
        // Keys start eagerly only when building data exists and either HID is enabled or the
        // mobile_access menu action is available. In any other case they start lazily through the
        // factory getters.
        if (cbreConfig.getBuildingData() != null && (cbreConfig.getBuildingData().isHidEnabled || AppUiUtils.isMenuActionAvailable(this, "mobile_access"))) {
            initMobileKeys();
        }
        GallagherManager.initialize(this);

        // Expired cached responses are cleared on every process start.
        syncHostDatabase();

        // The observer is registered last, after all the setup above.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver(this));
    }
}
