/*
 * Static helpers around the key SDK's single API instance, which each SDK call fetches and checks
 * with isInitialized first. Calls made before the SDK is ready do nothing or return false.
 * Starting a BLE scan or card emulation needs the reader controller and an enabled adapter;
 * stopping needs only the controller. Stored settings from AppPreferences decide the Twist and Go
 * triggers, and MobileKeysHelper's BLE flag decides when scanning resumes. The code helpers are
 * plain string functions: stripFormatting keeps letters and digits, formatCode regroups them, and
 * isFormatted compares a text with its own round trip.
 */
package hidhelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.feature.hid.service.HidService;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsState;
import com.london.fenchurch.R;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.ble.OrigoTwistAndGoOpeningTrigger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import mobilekeys.MobileKeysHelper;
import timber.log.Timber;

/**
 * HID mobile keys glue between the screens, HidService and the key SDK: BLE scanning and NFC card
 * emulation, the scan settings, the service notification, the invitation-code format and the
 * tutorial pages.
 */
public final class HidHelper {
    /**
     * buildNotification creates the channel under this id on every call. Creating a channel whose
     * id already exists updates that channel rather than adding a second one.
     */
    private static final String CHANNEL_ID = "hid_monitor_service";
    private static final char SEPARATOR = '-';
    /**
     * formatCode inserts SEPARATOR before every GROUP characters and keeps at most CODE_LENGTH
     * characters. Sixteen characters give four groups and three separators.
     */
    private static final int GROUP = 4;
    private static final int CODE_LENGTH = 16;

    private static boolean startupResult;

    private HidHelper() {
    }

    /**
     * The intent names HidService explicitly; buildNotification uses it for the stop action.
     */
    public static Intent createServiceIntent(Context context, String action) {
        return new Intent(context, HidService.class).setAction(action);
    }

    /**
     * Applies the stored HID settings to the SDK's scan configuration.
     */
    public static void configure(Context context, OrigoScanConfiguration scanConfiguration) {
        updateScanConfiguration(context, scanConfiguration);
    }

    /**
     * Applies the settings and resumes BLE scanning if it was on.
     */
    public static void initScanning(Context context, OrigoScanConfiguration scanConfiguration) {
        configure(context, scanConfiguration);
        // Scanning resumes only when MobileKeysHelper's stored BLE flag is on; the settings are
        // applied either way.
        if (MobileKeysHelper.isEnabled(context, MobileKeysHelper.BLE_SCANNING)) {
            startBleScanning(context);
        }
    }

    /**
     * Twist and Go opens readers only while its setting is on.
     */
    public static void updateScanConfiguration(Context context, OrigoScanConfiguration scanConfiguration) {
        // A null configuration leaves everything as it was.
        if (scanConfiguration == null) {
            return;
        }
        HidSettingsState settings = new AppPreferences(context).getHidSettings();
        // Missing settings count as Twist and Go off.
        boolean twistAndGo = settings != null && settings.twistAndGoEnabled;
        for (OrigoOpeningTrigger trigger : scanConfiguration.getOpeningTriggers()) {
            // Only Twist and Go triggers are changed; other opening triggers keep their enabled
            // state.
            if (trigger instanceof OrigoTwistAndGoOpeningTrigger) {
                trigger.setEnabled(twistAndGo);
            }
        }
    }

    private static OrigoReaderConnectionController controller() {
        OrigoMobileKeysApi api = OrigoMobileKeysApi.getInstance();
        // Null whenever the SDK is not initialized, and every caller below treats null as nothing
        // to do.
        return api.isInitialized() ? api.getOrigiReaderConnectionController() : null;
    }

    public static void startBleScanning(Context context) {
        OrigoReaderConnectionController controller = controller();
        // Starting needs Bluetooth present and switched on. stopBleScanning checks only the
        // controller, so it still runs after the user turns Bluetooth off.
        if (controller != null && canUseBluetooth()) {
            controller.startScanning();
        }
    }

    public static void stopBleScanning() {
        OrigoReaderConnectionController controller = controller();
        if (controller != null) {
            controller.stopScanning();
        }
    }

    public static void startHceSession(Context context) {
        OrigoReaderConnectionController controller = controller();
        // Card emulation starts only with an NFC adapter that exists and is enabled; stopping
        // needs just the controller.
        if (controller != null && canUseNfc(context)) {
            controller.startHceSession();
        }
    }

    public static void stopHceSession() {
        OrigoReaderConnectionController controller = controller();
        if (controller != null) {
            controller.stopHceSession();
        }
    }

    /**
     * isNfcSupported checks only for the hardware, while canUseNfc also needs NFC switched on.
     */
    public static boolean isNfcSupported(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean canUseNfc(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The same split for Bluetooth: present, versus present and enabled. getDefaultAdapter returns
     * null on devices without Bluetooth.
     */
    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean canUseBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Unlocking the phone resumes BLE scanning if it is on; switching the screen off stops it
     * unless the scan configuration allows background scanning.
     */
    public static void handleScreenAction(Context context, String action) {
        // Any other action, ACTION_SCREEN_ON for example, matches neither branch and changes
        // nothing.
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            if (MobileKeysHelper.isEnabled(context, MobileKeysHelper.BLE_SCANNING)) {
                startBleScanning(context);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            OrigoReaderConnectionController controller = controller();
            if (controller != null && !controller.getScanConfiguration().isAllowBackgroundScanning()) {
                stopBleScanning();
            }
        }
    }

    /**
     * The foreground-service notification; its one action sends stopAction to HidService.
     */
    public static Notification buildNotification(Context context, String stopAction, String title, String text, String actionTitle) {
        // Notification channels exist only from API 26. On older versions the builder ignores the
        // channel id. The title doubles as the channel's visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Request code 0 with the same action and component gives back the same PendingIntent,
        // which FLAG_UPDATE_CURRENT refreshes. Android 12 requires FLAG_IMMUTABLE or FLAG_MUTABLE
        // to be stated.
        PendingIntent stopIntent = PendingIntent.getService(context, 0, createServiceIntent(context, stopAction),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe it away. Its single action has no icon (0) and fires
        // stopIntent.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .addAction(0, actionTitle, stopIntent)
                .build();
    }

    /**
     * A reader session ended: the unlock sound plays when it is switched on.
     */
    public static void updateReaderNotification(Context context) {
        MobileKeysHelper.playUnlockSound(context);
    }

    /**
     * Source 0 (after the first registration) shows every page; the guides opened from the cards
     * screen show how to open a door.
     */
    public static ArrayList<Integer> getTutorialLayouts(int source) {
        ArrayList<Integer> layouts = new ArrayList<>();
        // Any other source skips the registration page. Source 0 gives three layouts; source 1
        // gives two, tap and then Twist and Go.
        if (source == 0) {
            layouts.add(R.layout.hid_tutorial_registered);
        }
        layouts.add(R.layout.hid_tutorial_tap);
        layouts.add(R.layout.hid_tutorial_twist_and_go);
        return layouts;
    }

    /**
     * An invitation code shows as groups of four letters or digits joined by '-', up to 16 of them:
     * 19 characters in full.
     */
    public static String formatCode(String stripped) {
        // Longer input is cut to its first 16 characters, and shorter input is grouped as far as
        // it goes. For example, "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ".
        String code = stripped.length() > CODE_LENGTH ? stripped.substring(0, CODE_LENGTH) : stripped;
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            // A separator goes before indexes 4, 8 and 12, never first or last, so "ABCDEFGH"
            // gives "ABCD-EFGH" with no trailing '-'.
            if (i > 0 && i % GROUP == 0) {
                formatted.append(SEPARATOR);
            }
            formatted.append(code.charAt(i));
        }
        return formatted.toString();
    }

    public static String stripFormatting(CharSequence code) {
        StringBuilder stripped = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            // isLetterOrDigit accepts any Unicode letter or digit, not only ASCII. Spaces,
            // separators and everything else are dropped.
            if (Character.isLetterOrDigit(code.charAt(i))) {
                stripped.append(code.charAt(i));
            }
        }
        return stripped.toString();
    }

    public static boolean isFormatted(CharSequence code) {
        // True only when the text equals its own strip-and-regroup. "ABCD-EF" and "abcd-ef" pass,
        // as does an empty string. "ABCDEF", "ABCD EF" and anything with more than 16 letters and
        // digits fail.
        return code.toString().equals(formatCode(stripFormatting(code)));
    }

    public static boolean isEndpointSetUp() {
        OrigoMobileKeysApi api = OrigoMobileKeysApi.getInstance();
        try {
            // isInitialized short-circuits before getMobileKeys is reached, and an SDK exception
            // is logged and read as not set up.
            return api.isInitialized() && api.getMobileKeys().isEndpointSetupComplete();
        } catch (OrigoMobileKeysException e) {
            Timber.e(e);
            return false;
        }
    }

    public static void setStartupResult(boolean success) {
        startupResult = success;
    }

    /**
     * Saves the card numbers of the keys now on the phone, for the home-screen widgets.
     */
    public static void updateSavedCards(Context context) {
        OrigoMobileKeysApi api = OrigoMobileKeysApi.getInstance();
        // Before initialization the stored set is left as it is rather than overwritten with an
        // empty one.
        if (!api.isInitialized()) {
            return;
        }
        Set<String> cards = new HashSet<>();
        try {
            for (OrigoMobileKey key : api.getMobileKeys().listMobileKeys()) {
                // The HashSet drops duplicate card numbers.
                cards.add(key.getCardNumber());
            }
        } catch (OrigoMobileKeysException e) {
            // After a listing failure, whatever was collected so far is still saved, possibly an
            // empty set, and it replaces the stored one.
            Timber.e(e);
        }
        // apply() writes in the background, under "saved_cards" in MobileKeysHelper's preferences
        // file.
        context.getSharedPreferences(MobileKeysHelper.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putStringSet("saved_cards", cards).apply();
    }

    /**
     * Asks each of the app's home-screen widgets to redraw.
     */
    public static void refreshWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // getInstance can return null on devices without app widget support, and then nothing is
        // sent.
        if (manager == null) {
            return;
        }
        // getInstalledProvidersForPackage needs API 26; a null profile means the current user's
        // providers.
        for (AppWidgetProviderInfo provider : manager.getInstalledProvidersForPackage(context.getPackageName(), null)) {
            int[] ids = manager.getAppWidgetIds(provider.provider);
            // Each provider gets an explicit ACTION_APPWIDGET_UPDATE carrying all its widget ids,
            // the same intent an AppWidgetProvider turns into onUpdate for every instance.
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(provider.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        }
    }
}
