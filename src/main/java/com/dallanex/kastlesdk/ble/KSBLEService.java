/*
 * Runs the BLE reader engine as a started Android service, tying its lifetime to the shared
 * service data model and the engine singleton. onCreate checks permissions, marks the service
 * running, goes foreground when a mode of operation allows it, seeds the model's timestamps and
 * registers the listeners its permissions and mode allow, plus sensors, the morning alarm and
 * geofencing. Each onStartCommand either starts the engine, once setup is marked complete, or
 * registers a receiver that waits for a local setup broadcast. onDestroy clears the running flag
 * first, then undoes the registrations and shuts down the sensors and the engine.
 */
package com.dallanex.kastlesdk.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.alarm.KSMorningAlarmManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.receiver.KSBLESetupCompletedReceiver;
import com.dallanex.kastlesdk.ble.receiver.KSPhoneCallStateReceiver;
import com.dallanex.kastlesdk.ble.receiver.KSScreenActionReceiver;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Service hosting the BLE reader scanning and processing engine. It runs in the
 * foreground on Android O and above when either mode of operation is enabled.
 */
public class KSBLEService extends Service {

  private static final String LOG_TAG = KSBLEService.class.getCanonicalName();

  /**
   * True only after a foreground notification was started, so onDestroy calls stopForeground just
   * in that case; below Android O it stays false.
   */
  private boolean isForeground;
  /**
   * Each receiver field stays null when its registration is skipped, and unregisterReceivers
   * relies on that.
   */
  private KSPhoneCallStateReceiver phoneCallStateReceiver;
  private KSScreenActionReceiver screenActionReceiver;
  private KSBLESetupCompletedReceiver setupCompletedReceiver;

  public KSBLEService() {}

  @Override
  public void onCreate() {
    super.onCreate();

    KSLogger.i(null, LOG_TAG, "KSBLEService onCreate executed");

    // Returns before the running flag is set or anything is registered, so all receiver fields
    // stay null.
    if (!KSPermissionUtil.hasAllPermissions(this)) {
      stopSelf();
      return;
    }

    KSBLEServiceDataModel bleServiceDataModel = KSBLEServiceDataModel.getInstance();
    // The engine's startEngine and scheduling methods act only while this flag is true, so it must
    // be set before onStartCommand starts the engine.
    bleServiceDataModel.setBLEServiceRunning(true);

    // Foreground mode needs mode one or two and Android O or later; in every other case
    // isForeground stays false.
    if (KSUserPreferenceUtil.isModeOfOperationOne() || KSUserPreferenceUtil.isModeOfOperationTwo()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundNotification();
        isForeground = true;
      }
    } else {
      isForeground = false;
    }

    // assume device is in active state
    bleServiceDataModel.setIsDeviceScreenActionOn(true);
    // The engine's sensor handling reschedules on movement only once last scan start plus default
    // scan time plus 1000 ms has passed; with an 8000 ms scan time that is 9000 ms after these
    // stamps. The screen-on time also lets updateScanDuration pick 3000 ms in mode two during the
    // next 2000 ms.
    bleServiceDataModel.setDeviceScreenActionOnTime(System.currentTimeMillis());
    bleServiceDataModel.setLastReaderScanStartTime(System.currentTimeMillis());
    bleServiceDataModel.setLastStepDetectedTime(System.currentTimeMillis());
    // Screen on/off tracking and the low-power scanning time are used only in mode two.
    if (KSUserPreferenceUtil.isModeOfOperationTwo()) {
      registerScreenActionReceiver();
      bleServiceDataModel.setLowPowerModeScanningTime(System.currentTimeMillis());
    }
    registerPhoneCallListener();
    KSBLESensorManager.getInstance().registerSensors();
    KSMorningAlarmManager.scheduleMorningAlarm();
    KSGeofenceUtil.startGeofencing(this);
    // A missing activity recognition permission on Android Q and later is only logged; the service
    // keeps running.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if (KSUserPreferenceUtil.isModeOfOperationOne() || KSUserPreferenceUtil.isModeOfOperationTwo()) {
        if (!KSPermissionUtil.hasActivityRecognitionPermission(this)) {
          KSLogger.i(null, LOG_TAG,  "Activity Recognition permission is not granted. BLE Performance might impacted for Handsfree and LPM mode.");
        }
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    KSLogger.i(null, LOG_TAG, "KSBLEService onStartCommand executed");
    // The stop action comes from the notification button's PendingIntent; a sticky restart can
    // deliver a null intent, hence the null checks.
    if (intent != null && intent.getAction() != null && intent.getAction().equals("com.dallanex.kastlesdk.intent_action_stop_ble_service")) {
      stopSelf();
    }
    // Until setup is complete the engine is not started; a receiver waits for the setup broadcast
    // instead.
    if (KSBLEServiceDataModel.getInstance().isSetupCompleted()) {
      if (!KSBLEServiceDataModel.getInstance().isIsInitializationDone()) {
        KSBLEServiceDataModel.getInstance().setIsInitializationDone(true);
      }
      KSBLEServiceEngine.getInstance().startEngine();
    } else {
      registerSetupReceiver();
    }
    // START_STICKY asks the system to recreate the service after it is killed, which calls
    // onStartCommand again.
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    // Clearing the flag first makes the engine's scheduling methods ignore further requests during
    // teardown.
    KSBLEServiceDataModel.getInstance().setBLEServiceRunning(false);
    KSLogger.i(null, LOG_TAG, "KSBLEService onDestroy executed");
    if (isForeground) {
      // Passing true also removes the notification.
      stopForeground(true);
      KSLogger.i(null, LOG_TAG, "KSBLEService Stop Foreground Service");
      isForeground = false;
    }
    unregisterReceivers();
    KSBLESensorManager.getInstance().unregisterSensors();
    // Cancels both engine timers and releases the scan and GATT managers.
    KSBLEServiceEngine.getInstance().shutdown();
    KSBLEManager.getInstance().onServiceDestroyed();
    KSBLEServiceDataModel.getInstance().setIsDeviceScreenActionOn(false);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Started-only service: binding returns no interface.
    return null;
  }

  /**
   * Start the service in foreground
   */
  private void startForegroundNotification() {
    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    String channelId = "";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      channelId = createNotificationChannel(mNotificationManager);
    }

    // The ongoing high-priority notification is hidden on the lock screen by VISIBILITY_SECRET,
    // and its single action carries the stop PendingIntent.
    Notification notification = new NotificationCompat.Builder(this, channelId)
            .setOngoing(true).setSmallIcon(KSBLEUtil.getNotificationSmallIcon(this))
            .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory("service")
            .setChannelId(channelId).setContentTitle(KSBLEUtil.getNotificationTitle(this)).setContentText(KSBLEUtil.getNotificationContentText(this))
            .setVisibility(NotificationCompat.VISIBILITY_SECRET).setContentIntent(KSBLEUtil.getNotificationContentIntent(this))
            .addAction(1001, getString(R.string.notification_ble_service_action_stop_service), createStopServicePendingIntent()).build();

    // A foreground notification id must be non-zero; 101 identifies this one.
    startForeground(101, notification);
    KSLogger.i(null, LOG_TAG, "KSBLEService running in foreground");
  }

  private PendingIntent createStopServicePendingIntent() {
    // Targets this service itself, so tapping the action reaches onStartCommand with the stop
    // action.
    Intent stopIntent = new Intent(this, getClass());
    stopIntent.setAction("com.dallanex.kastlesdk.intent_action_stop_ble_service");
    // FLAG_ONE_SHOT lets the intent fire once; FLAG_IMMUTABLE keeps the sender from altering its
    // contents.
    return PendingIntent.getService(this, 1001, stopIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * NotificationChannel exists only from Android O, so callers must check the SDK level first; the
   * channel plays no sound despite its high importance.
   */
  public static String createNotificationChannel(NotificationManager notificationManager) {
    String channelId = "com.dallanex.kastlesdk.ble_solution_service_notification_id";
    String channelName = "com.dallanex.kastlesdk.ble_solution_service_notification_name";
    NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
    chan.setImportance(NotificationManager.IMPORTANCE_HIGH);
    chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    chan.setSound(null, null);
    notificationManager.createNotificationChannel(chan);
    return channelId;
  }

  private void registerSetupReceiver() {
    setupCompletedReceiver = new KSBLESetupCompletedReceiver();
    // Registration comes before the setup call, so a SETUP_BLE_MODEL local broadcast sent during
    // or after that call reaches the receiver.
    LocalBroadcastManager.getInstance(this).registerReceiver(setupCompletedReceiver, new IntentFilter("SETUP_BLE_MODEL"));
    KSBLEServiceDataModel.getInstance().setupBLEServiceData(this);
  }

  /**
   * Registers a PhoneStateListener to listen for call state changes.
   */
  private void registerPhoneCallListener() {

    // Without READ_PHONE_STATE the field stays null and unregisterReceivers skips it.
    if (KSPermissionUtil.hasReadPhoneStatePermission(this)) {

      phoneCallStateReceiver = new KSPhoneCallStateReceiver();
      TelephonyManager telephonyManager = (TelephonyManager)
              getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(phoneCallStateReceiver, PhoneStateListener.LISTEN_CALL_STATE);

    } else {
      KSLogger.i(null, LOG_TAG,
              "Not possible to register to listen Phone Call Hook Event as READ PHONE STATE Permission not provided by user");
    }
  }

  /**
   * Registers a receiver which listens to changes in screen state (on and off).
   */
  private void registerScreenActionReceiver() {
    screenActionReceiver = new KSScreenActionReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    // Screen on/off broadcasts reach only receivers registered at runtime, like this one.
    registerReceiver(screenActionReceiver, filter);
  }

  /**
   * Every registration is conditional, so each unregister is guarded by a null check; LISTEN_NONE
   * detaches the phone listener.
   */
  private void unregisterReceivers() {
    if (setupCompletedReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(setupCompletedReceiver);
      setupCompletedReceiver = null;
    }
    if (screenActionReceiver != null) {
      unregisterReceiver(screenActionReceiver);
    }
    if (phoneCallStateReceiver != null) {
      TelephonyManager telephonyManager = (TelephonyManager)
              getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(phoneCallStateReceiver, PhoneStateListener.LISTEN_NONE);
    }
  }

}
