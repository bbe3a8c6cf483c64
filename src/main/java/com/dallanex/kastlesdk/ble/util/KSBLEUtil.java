/*
 * Gathers static helpers that the BLE layer calls from many places. The class keeps no state of
 * its own beyond a log tag; all lasting state lives in the preference classes it reads and writes.
 * Notification building takes the title, text, color and icon from configured values, falls back
 * to resources, and creates the channel first on Oreo and later. syncPkocKeysOnUpgrade chooses
 * between key creation, credential sync jobs and a readers refresh. clearUserData stops the BLE
 * service before it wipes alarms, database, geofences, preferences, cached model data and the
 * stored key. The remaining helpers map numeric codes to string labels, split a beacon integer
 * into major and minor, and read Bluetooth, location and power-save state.
 */
package com.dallanex.kastlesdk.ble.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.alarm.KSMorningAlarmManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.config.KSConfigurationPreference;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSBLEReliableRemoteUnlockAPI;
import com.dallanex.kastlesdk.services.api.KSUpdatePKOCCredentialsService;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;

import java.util.Calendar;

public class KSBLEUtil {

    private static final String TAG = "KSBLEUtil";

    /**
     * Posts one notification with the configured title and icon and the given message; a null
     * context does nothing. Posting again with the same notifyId replaces the earlier notification
     * rather than adding a second one.
     */
    public static void showNotification(Context context, String message , int notifyId) {

        if(context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On API 26 and later the channel must exist before notify is called; below that
                // no channel is created.
                channelId = createNotificationChannel(notificationManager);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.dallanex.kastlesdk.ble_notification_id")
                    .setSmallIcon(getNotificationSmallIcon(context))
                    .setContentTitle(getNotificationTitle(context))
                    .setContentText(message)
                    .setChannelId(channelId)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

            // setColor is applied only from Lollipop on, so older builds show the icon without the
            // accent color.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(getNotificationColor(context));
            }
            notificationManager.notify(notifyId, builder.build());
        }
    }

    /**
     * Returns false when the system has no BluetoothManager or no adapter, as on a device without
     * Bluetooth, so callers need not check for the hardware separately.
     */
    public static boolean isBluetoothEnabled(Context context) {
        boolean    isEnabled        = false;
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(btManager != null && btManager.getAdapter() != null)
            isEnabled = btManager.getAdapter().isEnabled();
        return isEnabled;
    }

    /**
     * Returns the label the launcher shows for the app, taken from its ApplicationInfo.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Starts a readers fetch only when all three hold: the context is non-null, the user counts as
     * registered (see isUserRegistered), and at least 604800000 ms, which is seven days, have
     * passed since the stored refresh time. Otherwise nothing happens. The work goes to
     * KSUpdateReadersDataService under the action FETCH_READERS_DATA, the same action
     * syncPkocKeysOnUpgrade uses.
     */
    public static void refreshReadersData(Context context) {
        if(context != null && isUserRegistered() && isReadersRefreshDue(KSAppPreference.getReadersRefreshTime(),604800000L)) {
            KSLogger.i(null, TAG,"BLE Manager Service Start: Readers data refresh");
            Intent readerDataServiceIntent = new Intent("FETCH_READERS_DATA");
            KSUpdateReadersDataService.enqueue(context, readerDataServiceIntent);
        }
    }

    /**
     * Returns an empty string when the context is null or the package lookup fails; the failure is
     * logged, not thrown.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        if(context != null) {
            try {
                appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                KSLogger.exception(null, TAG,e);
            }
        }
        return appVersionName;
    }

    /**
     * Uses the configured color when one has been configured, otherwise the SDK's
     * notification_color resource.
     */
    public static int getNotificationColor(Context context) {
        return (!KSConfigurationPreference.getIsNotificationColorConfigured())?ContextCompat.getColor(context, R.color.notification_color) : KSConfigurationPreference.getNotificationColor();
    }

    /**
     * Opens the host app's launcher screen from the BLE service notification.
     */
    public static PendingIntent getNotificationContentIntent(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the app has no launcher activity; an empty
        // Intent is used instead, so a PendingIntent is still returned.
        if (launchIntent == null) launchIntent = new Intent();
        // Request code 0 with an equal intent gives back the same PendingIntent on each call.
        // FLAG_IMMUTABLE declares the mutability that apps targeting Android 12 and later must
        // state.
        return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A null or empty configured title falls back to the app's launcher label.
     */
    public static CharSequence getNotificationTitle(Context context) {
        return (TextUtils.isEmpty(KSConfigurationPreference.getNotificationContentTitle()))?context.getApplicationInfo().loadLabel(context.getPackageManager()):KSConfigurationPreference.getNotificationContentTitle();
    }

    /**
     * Picks the text in three steps: the configured service text, then the dynamic resource
     * formatted with the app name, then the fixed resource text if both are empty. For an app
     * labelled X with no configured text, the format string receives X as its argument.
     */
    public static CharSequence getNotificationContentText(Context context) {
        CharSequence contentText = KSConfigurationPreference.getNotificationBLEServiceContentText();
        if(TextUtils.isEmpty(contentText)) {
            String appName = getAppName(context);
            if(!TextUtils.isEmpty(appName)) {
                contentText = String.format(context.getString(R.string.notification_ble_service_dynamic_content), appName);
            }
        }
        return (TextUtils.isEmpty(contentText))?context.getString(R.string.notification_ble_service_content) : contentText;
    }

    /**
     * A configured id of 0, or one that hasResource cannot resolve, is replaced by the SDK's own
     * icon, using the transparent variant from Lollipop on. This way the builder gets an existing
     * drawable.
     */
    public static int getNotificationSmallIcon(Context context) {
        int smallNotificationIcon = KSConfigurationPreference.getNotificationSmallIconResId();

        if((smallNotificationIcon == 0) || !hasResource(context, smallNotificationIcon)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                smallNotificationIcon = R.drawable.ic_ble_notification_transparent;
            } else {
                smallNotificationIcon = R.drawable.ic_ble_notification;
            }
        }
        return smallNotificationIcon;
    }

    /**
     * Reads PowerManager.isPowerSaveMode; the context must be non-null.
     */
    public static boolean isPowerSaveMode(Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    /**
     * Only the values 1 and 2 become their decimal string; any other configured value, 0 included,
     * gives null.
     */
    public static String getEnterpriseTypeString() {
        int enterpriseType = KSConfigurationPreference.getAppConfiguredEnterpriseType();
        return  (enterpriseType == 2 || enterpriseType == 1)? Integer.toString(enterpriseType):null;
    }

    /**
     * Values 1 through 6 each select their own label, and every other value, such as 0 or 7, falls
     * to the hands-free label. A null context returns an empty string.
     */
    public static String getDoorModeOperationLabel(Context context ,int operationType) {
        String doorModeOperationLabel ="";
        if(context != null) {
            if (operationType == 1) {
                doorModeOperationLabel = context.getString(R.string.label_door_mode_operation_vkk);
            } else if (operationType == 2) {
                doorModeOperationLabel = context.getString(R.string.label_door_mode_operation_wave);
            } else if (operationType == 3) {
                doorModeOperationLabel = context.getString(R.string.label_door_mode_operation_app_tap);
            } else if (operationType == 4) {
                doorModeOperationLabel = context.getString(R.string.label_door_mode_operation_app_tap_pin);
            } else if (operationType == 5) {
                doorModeOperationLabel = context.getString(R.string.label_door_mode_operation_app_tap_biometric);
            } else if(operationType == 6){
                doorModeOperationLabel = context.getString(R.string.label_door_mode_operation_remote_unlock);
            }else {
                doorModeOperationLabel = context.getString(R.string.label_door_mode_operation_hands_free);
            }
        }
        return doorModeOperationLabel;
    }

    /**
     * Resolves the id through getResourceName, which throws NotFoundException for an unknown id.
     * That case is logged and gives false, as does a null context.
     */
    @SuppressLint("ResourceType")
    private static boolean hasResource(Context context, int id) {
        boolean result = false;
        try {
            if (context != null && context.getResources().getResourceName(id) != null) {
                result = true;
            }
        } catch (Resources.NotFoundException e) {
            KSLogger.e(null, TAG,"Resource does not exist.");
        }
        return result;
    }
    /**
     * Runs the upgrade-time sequence for PKOC keys and readers data after syncing offline
     * preferences. When Utils reports that the SDK version does not match and no key exists, a key
     * is created if possible and a key sync is flagged as pending on success. A readers fetch is
     * then enqueued directly. When a key does exist, the credentials job is scheduled inside the
     * try block. The two flags keep each of these steps from running a second time in the tail
     * below.
     */
    public static void syncPkocKeysOnUpgrade() {
        KSOfflineUserPreferenceManager.syncPreferences();
        Context context = DallanexManager.getInstance().getAppContext();
        boolean isSdk_version_match = Utils.isSdkVersionMatch();
        boolean isNewSDKPKOCImplemented = false , isNewKeypairGenearted =false;
        if(!isSdk_version_match) {
            try {
                if (!KSPKOCCredentialsManager.getInstance().keyExists()) {
                    KSLogger.i(null, TAG,"PKOC key pair does not esists.");
                    // The pending flag is set only when creation succeeds; the readers fetch below
                    // runs either way.
                    if(Utils.createPkocKeyIfMissing()) {
                        KSLogger.i(null, TAG, "New Key Pair generated successfully during package replace related to PKOC");
                        KSAppPreference.setPKOCKeySyncingPending(true);
                    }else
                        KSLogger.i(null, TAG, "New Key Pair not generated successfully during package replace related to PKOC");

                    //Refresh Readers Data API
                    if(context != null) {
                        // Setting this flag makes the tail skip refreshReadersData, so the
                        // seven-day check is bypassed and the fetch runs at once.
                        isNewKeypairGenearted = true;
                        KSUpdateReadersDataService.enqueue(context, new Intent("FETCH_READERS_DATA"));
                    }
                }else {
                    KSUpdatePKOCCredentialsService.scheduleJob();
                    isNewSDKPKOCImplemented = true;
                }
            }catch (Exception ex){
                KSLogger.exception(null, TAG,ex);
            }
        }

        //KEY pair sync
        if(!isNewSDKPKOCImplemented) {
            KSUpdatePKOCCredentialsService.scheduleJob();
        }

        // Here the normal seven-day rule of refreshReadersData applies, unlike the immediate fetch
        // above.
        if(!isNewKeypairGenearted) {
            // Refresh the readers data if required.
            refreshReadersData(context);
        }
    }

    /**
     * Clears the SDK's local user state in a fixed order, starting with stopping the BLE service.
     * The geofence flag is read before clearAppPreferences runs, so removeGeofences is told
     * whether geofences were created. Database and geofence clearing are skipped when no app
     * context is available. Preferences, cached service properties and the PKOC key are cleared
     * regardless, and a failure deleting the key is logged, not thrown.
     */
    public static void clearUserData(){

        KSBLEManager.getInstance().stopBLEService();

        KSLogger.i(null, TAG,"Request to cancel morning alarms");
        new KSMorningAlarmManager().cancelAlarms();

        Context context = DallanexManager.getInstance().getAppContext();
        if(context != null) {
            Intent clearDatabaseIntent = new Intent("CLEAR_USER_DATA");
            // Database clearing is queued as CLEAR_USER_DATA work, so it may finish after this
            // method returns.
            KSReadersDatabaseService.enqueue(context, clearDatabaseIntent);

            KSGeofenceUtil.removeGeofences(context, KSAppPreference.isGeofenceCreated());
        }

        // Only a successful clear is logged; a false result is not reported any further.
        if(KSAppPreference.clearAppPreferences()) {
            KSLogger.i(null, TAG,"Cleared Preference Data Successfully");
        }

        KSBLEServiceDataModel.getInstance().clearBLEServiceProperties();

        try {
            KSPKOCCredentialsManager.getInstance().deleteKey();
        }catch (Exception ex) {
            KSLogger.exception(null, TAG,ex);
        }
    }

    /**
     * A user counts as registered only when both the registered flag and the PIN flag are set and
     * a security token is present; refreshReadersData depends on this check.
     */
    public static boolean isUserRegistered() {
        boolean isRegister = false;
        if(KSAppPreference.isRegisterUser() && KSAppPreference.isPinSet() &&  KSAppPreference.getSecurityToken() != null) {
            isRegister =true;
        }
        return isRegister;
    }
    /**
     * Needs API 26 or later, and showNotification calls it only there. It creates one channel at
     * IMPORTANCE_HIGH with private lockscreen visibility and returns its id, which is the same id
     * passed to the builder in showNotification. Creating a channel whose id already exists does
     * not add a second one, so calling this before every notification does no harm.
     */
    public static String createNotificationChannel(NotificationManager notificationManager) {

        String importanceLowChannelId = "com.dallanex.kastlesdk.ble_notification_id",
                importanceLowChannelName = "com.dallanex.kastlesdk.ble_notification";
        NotificationChannel channelImportanceHigh = new NotificationChannel(importanceLowChannelId, importanceLowChannelName, NotificationManager.IMPORTANCE_HIGH);
        channelImportanceHigh.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channelImportanceHigh.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channelImportanceHigh);

        return importanceLowChannelId;
    }

    /**
     * Reports true when either the GPS provider or the network provider is on, checking GPS first.
     * With no LocationManager it reports false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        if(locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!gpsEnabled){
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        }
        return gpsEnabled;
    }

    /**
     * Checks whether the target interval has elapsed since the readers were last refreshed.
     *
     * @param readersRefreshedTime not used; the stored refresh time is read from preferences
     * @param targetTimeInMillis contains the target time interval
     *
     * @return boolean -> true for time elapsed
     */
    public static boolean isReadersRefreshDue(long readersRefreshedTime, long targetTimeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

        // For example, with the stored time eight days ago and a target of 604800000 ms, the
        // difference is 691200000 ms. That is at least the target, so the result is true; at six
        // days it would be false.
        return ( (currentTimeInMillis - KSAppPreference.getReadersRefreshTime()) >= targetTimeInMillis);
    }

    /**
     * A null beaconInfo stores nothing. Minor comes from the low 16 bits and major from the high
     * 16 bits. For example, 0x00020001 gives minor 1 and major 2. Each byte is added as an unsigned
     * value in 0..255.
     */
    public static void setReaderBeaconInfo(Integer beaconInfo, int rssi){
        // The Integer parameter allows null, and unboxing happens only after this check.
        if(beaconInfo != null) {
            // The byte masks keep high values positive. For 0xFFFF0001, bytes 2 and 3 are both
            // 0xFF, which would read as -1 without & 0xff; with the mask, major comes out as 65535
            // and minor as 1.
            final byte[] bytes = intToBytes(beaconInfo);
            // Reader Major
            final int major = (bytes[2] & 0xff) + ((bytes[3] & 0xff) << 8);
            // Reader Minor
            final int minor = (bytes[0] & 0xff) + ((bytes[1] & 0xff) << 8);

            // Major, minor and RSSI are stored together, so the RSSI is updated only when
            // beaconInfo is non-null.
            KSAppPreference.setReaderMajor(major);
            KSAppPreference.setReaderMinor(minor);
            KSAppPreference.setReaderRSSI(rssi);
        }

    }
    /**
     * True only on API 24 exactly, with a manufacturer string that matches samsung in any case.
     */
    public static boolean isAndroid7Samsung() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N && Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    /**
     * Maps codes 1 to 13 and 15 to 18 to label strings. 14, 0 and any other value leave the empty
     * string, as does a null context. Every nonzero code that getReaderTypeCode returns has a case
     * here.
     */
    public static String getReaderTypeLabel(Context context, int operationType) {
        String label = "";

        if(context != null) {
            switch (operationType) {
                case 1:
                    label = context.getString(R.string.label_reader_type_elevator);
                    break;
                case 3:
                    label = context.getString(R.string.label_reader_type_perimeter);
                    break;
                case 2:
                    label = context.getString(R.string.label_reader_type_interior);
                    break;
                case 4:
                    label = context.getString(R.string.label_reader_type_occupancy);
                    break;
                case 5:
                    label = context.getString(R.string.label_reader_type_garage_entry);
                    break;
                case 6:
                    label = context.getString(R.string.label_reader_type_garage_exit);
                    break;
                case 7:
                    label = context.getString(R.string.label_reader_type_truns_tile);
                    break;
                case 8:
                    label = context.getString(R.string.label_reader_type_bathroom);
                    break;
                case 9:
                    label = context.getString(R.string.label_reader_type_stairway);
                    break;
                case 10:
                    label = context.getString(R.string.label_reader_type_garage_entry_with_loop);
                    break;
                case 11:
                    label = context.getString(R.string.label_reader_type_garage_exit_with_loop);
                    break;
                case 12:
                    label = context.getString(R.string.label_reader_type_wired_beacon);
                    break;
                case 13:
                    label = context.getString(R.string.label_reader_type_automatic);
                    break;
                case 15:
                    label = context.getString(R.string.label_reader_type_non_ble);
                    break;
                case 16:
                    label = context.getString(R.string.label_reader_type_apartment);
                    break;
                case 17:
                    label = context.getString(R.string.label_reader_type_offline);
                    break;
                case 18:
                    label = context.getString(R.string.label_reader_type_wireless);
                    break;
            }
        }
        return label;
    }

    /**
     *This method will return the type of the reader
     *
     * @param readerData stored the BLE Reader data
     *
     * @return int code of the reader type, 0 if none matches
     */
    public static int getReaderTypeCode(KSReaderNetworkData readerData) {
        // The checks run in this order and the first match wins, so data matching several checks
        // gets the code of the earliest one; reordering the chain changes results. With no match
        // the code stays 0.
        int readerTypeCode = 0;
        if(KSBLEServiceHelper.isReaderType416(readerData)) {
            readerTypeCode = 13;
        }else if(KSBLEServiceHelper.isReaderType384(readerData)) {
            readerTypeCode = 12;
        }else if(KSBLEServiceHelper.isReaderType352(readerData)) {
            readerTypeCode = 11;
        }else if(KSBLEServiceHelper.isReaderType320(readerData)) {
            readerTypeCode = 10;
        }else if(KSBLEServiceHelper.isReaderType288(readerData)) {
            readerTypeCode = 9;
        }else if(KSBLEServiceHelper.isReaderType256(readerData)) {
            readerTypeCode = 8;
        }else if(KSBLEServiceHelper.isReaderType224(readerData)) {
            readerTypeCode = 7;
        }else if(KSBLEServiceHelper.isReaderType192(readerData)) {
            readerTypeCode = 6;
        }  else if(KSBLEServiceHelper.isReaderType160(readerData)) {
            readerTypeCode = 5;
        }else if(KSBLEServiceHelper.isReaderType128(readerData)) {
            readerTypeCode = 4;
        }else if(KSBLEServiceHelper.isReaderType96(readerData)) {
            readerTypeCode = 3;
        }else if(KSBLEServiceHelper.isReaderType64(readerData)) {
            readerTypeCode = 2;
        }else if(KSBLEServiceHelper.isReaderType32(readerData)) {
            readerTypeCode = 1;
        }else if(KSBLEServiceHelper.isBit26Set(readerData)) {
            readerTypeCode = 16;
        }else if(KSBLEServiceHelper.isBit25Set(readerData)) {
            readerTypeCode = 17;
        }else if(KSBLEServiceHelper.isBit18Set(readerData)) {
            readerTypeCode = 18;
        }else if(KSBLEServiceHelper.isBit19Clear(readerData)) {
            readerTypeCode = 15;
        }

        return readerTypeCode;
    }

    /**
     * error must be non-null. The comparison ignores case but needs the whole message, full stop
     * included, to match.
     */
    public static boolean isNotEnabledMessage(String error) {
        return error.equalsIgnoreCase("You are not enabled for DallanexPresence.");
    }

    //This method will perform reliable remote unlock
    public static void performRemoteUnlock(KSRemoteUnlock remoteUnlockData){
        // The callback only logs success, judged by a null error, or failure; no result is passed
        // back to the caller.
        KSBLEReliableRemoteUnlockAPI reliableRemoteUnlock = new KSBLEReliableRemoteUnlockAPI(remoteUnlockData, new KSServiceCallback() {
            @Override
            public void onResponse(KSServiceResponse KSServiceResponse) {
                if(KSServiceResponse.getError() == null){
                    KSLogger.i(null, TAG, "BLE Reliable Remote Unlock Operation executes as success");
                }else {
                    KSLogger.i(null, TAG, "BLE Reliable Remote Unlock Operation executes as failure");
                }
            }
        });
        reliableRemoteUnlock.execute();
    }

    /*
     * this will convert the integer to byte array
     */
    public static byte[] intToBytes(int my_int) {
        // Bytes are laid out least significant first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        // setReaderBeaconInfo relies on this order when it reads minor from bytes 0 and 1.
        byte[] data = new byte[4];
        data[3] = (byte) ((my_int & 0xff000000) >>> 24);
        data[2] = (byte) ((my_int & 0x00ff0000) >> 16);
        data[1] = (byte) ((my_int & 0x0000ff00) >> 8);
        data[0] = (byte) ((my_int & 0x000000ff));
        return data;
    }
}
