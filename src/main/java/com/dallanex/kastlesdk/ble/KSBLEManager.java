/*
 * Singleton front for the host. initialize runs its checks in a fixed order and starts the BLE
 * service. The scan engine reports each processed device through onDeviceProcessed, which builds a
 * KSBLEReaderModel, posts it to the registered KSBLECallback on the main thread, and then asks the
 * engine either to connect or to reschedule. Taps arrive through connectToDevice, and refusals
 * come back through onDeviceNotOpened. The callback field is the only state shared across threads,
 * and it is read and written under the instance lock.
 */
package com.dallanex.kastlesdk.ble;

import android.app.Activity;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.KSInitBLECallback;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.ble.util.constant.KSBLEConstants;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.permission.KSPermission;
import com.dallanex.kastlesdk.permission.KSPermissionsStatusCallback;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSReader;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the BLE service, reports the readers it finds to the host's
 * {@link KSBLECallback}, and opens a reader when the user is close enough (hands-free) or taps it.
 */
public class KSBLEManager {

    /** Init failures: SDK not initialized, user not registered, permissions missing, Bluetooth off. */
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_USER_NOT_REGISTERED = 2;
    public static final int ERROR_PERMISSIONS_MISSING = 3;
    public static final int ERROR_BLUETOOTH_DISABLED = 4;
    /** Reader error: the reader was not opened; the message says why. */
    public static final int ERROR_READER_NOT_OPENED = 8;

    private static final String TAG = KSBLEManager.class.getCanonicalName();
    /**
     * Created lazily by getInstance, whose synchronized body keeps two threads from creating two
     * instances.
     */
    private static KSBLEManager instance;

    /**
     * Set by registerReaderCallback and cleared by unregisterReaderCallback. notifyReader and
     * onDeviceNotOpened take a copy of it, all under the instance monitor. While it is null,
     * reader events are dropped.
     */
    private KSBLECallback readerCallback;

    private KSBLEManager() {
    }

    public static synchronized KSBLEManager getInstance() {
        if (instance == null) instance = new KSBLEManager();
        return instance;
    }

    @Deprecated
    public void initialize(Activity activity) {
        // With permissions missing, this legacy path only requests them. Initialization continues
        // when updateOnRequestPermissionsResult later finds none missing.
        List<KSPermission> missing = KSPermissionUtil.getMissingPermissions(activity);
        if (!missing.isEmpty()) {
            KSPermissionUtil.requestPermissions(activity, DallanexManager.PERMISSION_REQUEST_CODE);
        } else {
            // The cast picks the callback overload. A null callback means the result is only
            // logged.
            initialize((KSInitBLECallback) null);
        }
    }

    /**
     * Checks what the BLE service needs, then syncs the PKOC key and readers when due and starts
     * the service; the callback hears which check failed.
     */
    public void initialize(KSInitBLECallback callback) {
        Context context = DallanexManager.getInstance().getAppContext();
        // The checks stop at the first failure, so a caller with several problems hears only the
        // earliest. For example, missing permissions with Bluetooth off reports
        // ERROR_PERMISSIONS_MISSING (3) alone.
        if (context == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "The SDK is not initialized.", null);
        } else if (!KSBLEUtil.isUserRegistered()) {
            fail(callback, ERROR_USER_NOT_REGISTERED, "The user is not registered.", null);
        } else if (!KSPermissionUtil.hasAllPermissions(context)) {
            // Only this failure carries the missing permissions, which fail routes to the
            // three-argument onInitFailure.
            fail(callback, ERROR_PERMISSIONS_MISSING, "Permissions are missing.", KSPermissionUtil.getMissingPermissions(context));
        } else if (!KSBLEUtil.isBluetoothEnabled(context)) {
            fail(callback, ERROR_BLUETOOTH_DISABLED, "Bluetooth is turned off.", null);
        } else {
            // The force-stop flag is cleared and the PKOC keys are synced before the service start
            // is requested.
            KSAppPreference.saveBLEServiceForceStopFlag(false);
            KSBLEUtil.syncPkocKeysOnUpgrade();
            startBLEService(context);
            // onInitSuccess fires once the start is requested, not when the service is running. It
            // also fires when startBLEService returned early because the service was already
            // running.
            if (callback != null) callback.onInitSuccess();
        }
    }

    private void fail(KSInitBLECallback callback, int code, String message, List<KSPermission> missing) {
        KSLogger.i(null, TAG, "BLE init failed: " + message);
        // The failure is logged before this check, so it is recorded even when no callback
        // listens.
        if (callback == null) return;
        if (missing == null) callback.onInitFailure(code, message);
        else callback.onInitFailure(code, message, missing);
    }

    private void startBLEService(Context context) {
        // A repeated initialize does not start the service a second time while it is running.
        if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) return;
        Intent intent = new Intent(context, KSBLEService.class);
        // On API 26 and above, in mode one or two, the service is started in the foreground, so it
        // must call startForeground promptly. Every other case uses a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (KSUserPreferenceUtil.isModeOfOperationOne() || KSUserPreferenceUtil.isModeOfOperationTwo())) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void stopBLEService() {
        Context context = DallanexManager.getInstance().getAppContext();
        // Does nothing when the SDK has no app context.
        if (context != null) context.stopService(new Intent(context, KSBLEService.class));
    }

    @Deprecated
    public void updateOnRequestPermissionsResult() {
        updateOnRequestPermissionsResult(null);
    }

    public void updateOnRequestPermissionsResult(KSPermissionsStatusCallback callback) {
        Context context = DallanexManager.getInstance().getAppContext();
        ArrayList<KSPermission> missing = KSPermissionUtil.getMissingPermissions(context);
        // The callback hears the list even when it is empty.
        if (callback != null) callback.onPermissionsStatus(missing);
        // An empty list re-runs initialize with no callback, so its outcome is only logged.
        if (missing.isEmpty()) initialize((KSInitBLECallback) null);
    }

    /** Opens the reader the user tapped, from its latest scan. */
    public void connectToDevice(KSBLEReaderModel readerModel) {
        // A null model is ignored. Otherwise the engine handles it as a tap.
        if (readerModel != null) KSBLEServiceEngine.getInstance().handleTappedReader(readerModel);
    }

    public synchronized void registerReaderCallback(KSBLECallback callback) {
        readerCallback = callback;
    }

    public synchronized void unregisterReaderCallback() {
        readerCallback = null;
    }

    /** Low latency while the user may be walking up to a door, balanced otherwise. */
    public ScanSettings getScanConfiguration() {
        // Scanning is balanced only in mode two while the screen-on flag set by
        // KSScreenActionReceiver is false. Every other case, mode one included, scans at low
        // latency.
        boolean lowPower = KSUserPreferenceUtil.isModeOfOperationTwo()
                && !KSBLEServiceDataModel.getInstance().isIsDeviceScreenActionOn();
        return new ScanSettings.Builder()
                .setScanMode(lowPower ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    /**
     * A scanned reader has its zone: the host hears of it, and the reader is opened when it was
     * tapped, or once the user is in its action zone (3 or 5) when it opens without an app action
     * (hands-free, virtual key or wave: modes below 3). Otherwise scanning goes on. A reader whose
     * credentials were just written, or an offline lock opened in this visit, is reported with its
     * door opened, and not opened again.
     */
    public void onDeviceProcessed(KSBLEDevice device, boolean isTriggeredByTap) {
        KSBLEServiceEngine engine = KSBLEServiceEngine.getInstance();
        // With no device, or no reader matched to it, the host hears nothing and the engine is
        // rescheduled with the same arguments as the waiting branch below.
        if (device == null || device.getAuthorizeReader() == null) {
            engine.scheduleTasks(10L, 200L);
            return;
        }
        KSReaderNetworkData reader = device.getAuthorizeReader();
        KSBLEReaderModel model = toReaderModel(device);
        // Zones 3 and 5 are the action zone. A reader in any other zone is only reported, unless
        // it was tapped.
        boolean inActionZone = reader.getReaderZone() == 3 || reader.getReaderZone() == 5;
        // Dallanex readers use their write flag. Every other device type, such as an offline lock,
        // uses its door-open time through openedThisVisit, which may also push that time forward.
        boolean credentialWritten = device instanceof KSBLEDallanexDevice ? ((KSBLEDallanexDevice) device).isCredentialWritten()
                : openedThisVisit(reader, inActionZone);
        model.setIsDoorOpened(credentialWritten);
        notifyReader(model);
        // This path neither connects nor reschedules; it only reports the open door.
        if (credentialWritten) {
            return;
        }
        // && binds tighter than ||, so a tap always connects. An untapped reader connects only
        // when it is both in the zone and in a mode below 3. For example, zone 5 with mode 2
        // connects, while zone 5 with mode 3 waits for a tap.
        if (isTriggeredByTap || inActionZone && model.getReaderModeOfOperation() < 3) {
            engine.connectDevice(device);
        } else {
            engine.scheduleTasks(10L, 200L);
        }
    }

    /**
     * An offline lock opened its door within the wait time and is left alone; the phone seen again
     * in its action zone keeps it so, until it has been away from the door for the wait time.
     */
    private static boolean openedThisVisit(KSReaderNetworkData reader, boolean inActionZone) {
        long now = System.currentTimeMillis();
        // Example: the door opened at 10,000 ms and the wait time is 5,000 ms. At now = 14,999 it
        // still counts as opened; at 15,000 it does not, because the comparison is strict.
        boolean opened = reader.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS > now;
        // The time is refreshed only in the action zone, so the window restarts each time the
        // phone is seen near the door. Seen elsewhere, the window lapses 5,000 ms after the last
        // refresh.
        if (opened && inActionZone) reader.setDoorOpenTime(now);
        return opened;
    }

    /** A reader that was not opened (an offline lock that refused): the host hears why. */
    public void onDeviceNotOpened(String message) {
        KSBLEReaderErrorModel error = new KSBLEReaderErrorModel();
        error.setErrorCode(ERROR_READER_NOT_OPENED);
        error.setErrorMessage(message);
        final KSBLECallback callback;
        // The callback is copied under the lock, so the posted lambda still holds it even if it is
        // unregistered before the lambda runs.
        synchronized (this) {
            callback = readerCallback;
        }
        // Delivered on the main thread. With no callback registered, the error is dropped.
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onReaderError(error));
    }

    public void onServiceDestroyed() {
        KSLogger.i(null, TAG, "BLE service destroyed");
    }

    /**
     * Copies scan data and reader data into a new model. The reader must not be null, because
     * every caller checks getAuthorizeReader first.
     */
    static KSBLEReaderModel toReaderModel(KSBLEDevice device) {
        KSReaderNetworkData reader = device.getAuthorizeReader();
        KSBLEReaderModel model = new KSBLEReaderModel();
        model.setReaderId(device.getReaderId());
        model.setIdentifier(device.getHardwareAddress());
        model.setDeviceType(device.getDeviceType());
        model.setReaderRSSI(device.getRssi());
        model.setReaderZone(reader.getReaderZone());
        model.setDescription(reader.getDescription());
        // Without a reader type, the type and mode fields keep the model's defaults, and tapping
        // is not set here.
        if (reader.getReaderType() != null) {
            // KSReader derives the type code, the mode of operation and their labels from the bits
            KSReader description = new KSReader();
            description.setReaderType(reader.getReaderType());
            // The same raw reader-type value feeds both setters, and KSReader derives each from
            // it.
            description.setReaderModeOfOperation(reader.getReaderType());
            model.setReaderType(description.getReaderType());
            model.setReaderTypeString(description.getReaderTypeString());
            model.setReaderModeOfOperation(description.getReaderModeOfOperation());
            model.setReaderModeOfOperationString(description.getReaderModeOfOperationString());
            // Tapping is enabled exactly when the mode is 3 or higher. That is the opposite of the
            // hands-free condition in onDeviceProcessed.
            model.setIsReaderTappingEnabled(description.getReaderModeOfOperation() >= 3);
        }
        model.setIsSmartElevatorReader(reader.isSmartElevatorReader());
        // A null flag counts as false.
        model.setNCBLEIntentRequired(Boolean.TRUE.equals(reader.getNCBLEIntentRequired()));
        model.setDoorOpenTime(reader.getDoorOpenTime());
        return model;
    }

    /**
     * Copies the callback under the lock, then posts to the main looper outside it.
     */
    private void notifyReader(final KSBLEReaderModel model) {
        final KSBLECallback callback;
        synchronized (this) {
            callback = readerCallback;
        }
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onReaderDetected(model));
    }
}
