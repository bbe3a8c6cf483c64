package com.dallanex.kastlesdk.ble;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Build;

import com.dallanex.kastlesdk.allegion.KSBLEAllegionProcessor;
import com.dallanex.kastlesdk.allegion.KSBLEAllegionTappedBuilder;
import com.dallanex.kastlesdk.allegion.model.KSBLEAllegionDevice;
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager;
import com.dallanex.kastlesdk.ble.dallanex.KSBLEDallanexTappedBuilder;
import com.dallanex.kastlesdk.ble.dallanex.gatt.KSBluetoothGattManager;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.process.KSReaderProcessTimerTask;
import com.dallanex.kastlesdk.ble.process.KSReaderScanTimerTask;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Responsible for controlling the engine / flow for the
 * Bluetooth solution. Schedules the reader scan and
 * reader processing tasks and works with the scan and
 * GATT managers. Scan duration is modifiable. To
 * quit / destroy the engine, shutdown should be called
 * which cancels the timers and releases the managers.
 */
public class KSBLEServiceEngine {

    private static final String LOG_TAG = KSBLEServiceEngine.class.getCanonicalName();

    private Timer scanTimer;
    private Timer processTimer;
    private KSBluetoothScanManager scanManager;
    private KSBluetoothGattManager gattManager;
    private KSReaderScanTimerTask scanTask;
    private KSReaderProcessTimerTask processTask;
    private volatile boolean gattConnected;

    private static KSBLEServiceEngine instance;

    private KSBLEServiceEngine() {
    }

    public static KSBLEServiceEngine getInstance() {
        if (instance == null) {
            synchronized (KSBLEServiceEngine.class) {
                if (instance == null) {
                    instance = new KSBLEServiceEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the engine by scheduling the timers to scan and process classes
     */
    public synchronized void startEngine() {
        // Nothing happens unless the service is running. Old tasks are cancelled first so a
        // repeated start does not leave a second scan or process task scheduled.
        if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            cancelTasks();
            createTimers();
            configureScanManager();
            // The scan runs immediately. Processing starts 200 ms later and repeats every 200 ms.
            scheduleReaderScan(0);
            scheduleReaderProcessing(200L);
            // This resets the movement window so it is measured from this start.
            KSBLEServiceDataModel.getInstance().setLastStepDetectedTime(System.currentTimeMillis());
            if (KSUserPreferenceUtil.isModeOfOperationTwo()) {
                KSBLEServiceDataModel.getInstance().setLowPowerModeScanningTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Reconfigures the scan manager and reschedules scanning and processing.
     */
    public void rescheduleTasks() {
        // The latest scan configuration is applied before the next scan. scheduleTasks does
        // nothing while the service is stopped.
        configureScanManager();
        scheduleTasks(0, 200L);
    }

    /**
     * @return scan duration used by scanner
     */
    public synchronized int getScanDuration() {
        int time = KSBLEServiceDataModel.getInstance().getDefaultScanTime();
        // Zero means unset. The default is 8000 ms on N and above and 2000 ms below, and it is
        // stored so later reads return the same value.
        if (time == 0) {
            time = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 8000 : 2000;
            setDefaultScanTime(time);
        }
        return time;
    }

    /**
     * Updates scan duration for N+ devices based on the current mode of operation
     * and whether the screen was turned on within the last two seconds.
     */
    public synchronized void updateScanDuration() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // This is true only in mode two within 2000 ms of screen-on. Example: screen on at
            // 10,000; at 11,500 the scan is 3000 ms, at 12,500 it is 8000 ms. Below N the value is
            // left unchanged.
            if (KSUserPreferenceUtil.isModeOfOperationTwo() && KSBLEServiceDataModel.getInstance()
                    .getDeviceScreenActionOnTime() + 2000L > System.currentTimeMillis()) {
                setDefaultScanTime(3000);
            } else {
                setDefaultScanTime(8000);
            }
        }
    }

    /**
     * Updates default scan time
     */
    public synchronized void setShortScanDuration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setDefaultScanTime(3000);
        }
    }

    /**
     * Starts scanning using {@link KSBluetoothScanManager}.
     */
    public synchronized boolean startScanning() {
        KSLogger.i(null, LOG_TAG, "Start Scanning");
        boolean result = false;
        // No scan starts while GATT is connected. The method returns false in that case and when
        // there is no manager.
        if (scanManager != null && !isGattConnected()) {
            result = scanManager.startScan();
            KSLogger.i(null, LOG_TAG, result ? "Started Scanning" : "Failed to start scanning");
        }
        return result;
    }

    /**
     * Stops {@link KSBluetoothScanManager} scanning.
     */
    public synchronized boolean stopScanning() {
        KSLogger.i(null, LOG_TAG, "Stop scanning");
        boolean result = false;
        if (scanManager != null) {
            result = scanManager.stopScan();
            KSLogger.i(null, LOG_TAG, result ? "Stopped Scanning" : "Failed to stop scanning");
        }
        return result;
    }

    /**
     * Completely stops {@link KSBluetoothScanManager}.
     */
    public synchronized boolean stopAllScanning() {
        KSLogger.i(null, LOG_TAG, "Stop scanning");
        boolean result = false;
        if (scanManager != null) {
            result = scanManager.stopAllScans();
            KSLogger.i(null, LOG_TAG, result ? "Stopped All Scanner Scanning" : "Not Stopped All Scanner Scanning");
        }
        return result;
    }

    /**
     * Stops the timers and releases the scan manager and the Gatt manager.
     */
    synchronized void shutdown() {
        // stopTimers also clears gattConnected. Once the managers are null, scan calls return
        // false until createTimers runs again.
        stopTimers();
        if (scanManager != null) {
            scanManager.release();
            scanManager = null;
        }
        if (gattManager != null) {
            gattManager.release();
            gattManager = null;
        }
        gattConnected = false;
    }

    /**
     * Disconnect Any Active Connection
     */
    public synchronized void disconnectGatt() {
        if (gattManager != null) {
            gattManager.disconnectWhenActive();
        }
    }

    /**
     * @return a boolean indicating if Gatt is connected. Not synchronized: the Gatt manager asks
     * while holding its own lock, and shutdown holds this one while it releases the manager.
     */
    public boolean isGattConnected() {
        return gattConnected;
    }

    /**
     * Responsible for scheduling the reader scan.
     */
    private synchronized void scheduleReaderScan(long millisDelay) {
        if (scanTimer != null) {
            scanTask = new KSReaderScanTimerTask();
            // This is a one-shot task, so each further scan must be scheduled again.
            scanTimer.schedule(scanTask, millisDelay);
        } else {
            KSLogger.i(null, LOG_TAG, "Scheduling reader scanning failed as null timer instance");
        }
    }

    /**
     * Responsible for scheduling the reader processing
     * at a fixed rate of 200 ms.
     */
    private synchronized void scheduleReaderProcessing(long millisDelay) {
        if (processTimer != null) {
            processTask = new KSReaderProcessTimerTask();
            // At a fixed rate, runs delayed by a busy timer thread are executed in quick
            // succession to catch up.
            processTimer.scheduleAtFixedRate(processTask, millisDelay, 200L);
        } else {
            KSLogger.i(null, LOG_TAG, "Scheduling reader processing failed as null timer instance");
        }
    }

    /**
     * Creates the needed timers required for scanning
     * and processing readers.
     */
    private synchronized void createTimers() {
        // New timers are made on every start, but existing managers are reused along with their
        // configuration.
        scanTimer = new Timer();
        processTimer = new Timer();
        if (scanManager == null) {
            scanManager = new KSBluetoothScanManager();
        }
        if (gattManager == null) {
            gattManager = new KSBluetoothGattManager();
        }
    }

    /**
     * Cancels scanning and processing tasks.
     */
    private synchronized void cancelTasks() {
        // Cancelling a task leaves its Timer usable, so new tasks can be scheduled on the same
        // timers.
        if (scanTask != null) {
            scanTask.cancel();
        }
        if (processTask != null) {
            processTask.cancel();
        }
    }

    /**
     * Cancels and destroys the scanning and processing timers.
     */
    private synchronized void stopTimers() {
        if (scanTimer != null) {
            // A cancelled Timer cannot schedule again, so the references are cleared and
            // createTimers must build new ones.
            scanTimer.cancel();
            scanTimer = null;
            scanTask = null;
        }
        if (processTimer != null) {
            processTimer.cancel();
            processTimer = null;
            processTask = null;
        }
        setGattConnected(false);
    }

    /**
     * Stops BLE scanning
     */
    private void stopScanInBackground() {
        // The thread needs the engine lock, so the scan stops only after the calling synchronized
        // method, such as connectDevice, returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (KSBLEServiceEngine.this) {
                    if (scanManager != null) {
                        scanManager.stopScan();
                    }
                }
            }
        }).start();
    }

    /**
     * Configures the scan manager with the configuration provided by {@link KSBLEManager}.
     */
    private synchronized void configureScanManager() {
        if (scanManager != null) {
            scanManager.setConfiguration(KSBLEManager.getInstance().getScanConfiguration());
        }
    }

    /**
     * Cancels scheduled timer task and clear scan mapping, stop scanning을 수행한다.
     */
    public synchronized void clearScanState() {
        cancelTasks();
        stopScanning();
        // After the mapping is cleared, handleTappedReader finds no device until new scan results
        // fill it.
        KSBLEServiceDataModel.getInstance().clearScanningDeviceMapping();
        KSGeofenceUtil.resetGeofenceState();
    }

    /**
     * Schedules reader scan and processing
     */
    public synchronized void scheduleTasks(long millisDelay, long processOffset) {
        if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            scheduleScan(millisDelay);
            scheduleProcessing(processOffset);
        }
    }

    /**
     * Cancel if any scan task is scheduled and redo it with given parameters
     */
    public synchronized void scheduleScan(long millisDelay) {
        if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            // The old task is cancelled first, so at most one scan task from this engine is
            // pending.
            if (scanTask != null) {
                scanTask.cancel();
            }
            scheduleReaderScan(millisDelay);
        }
    }

    /**
     * Cancel if any process task is scheduled and redo it with given parameters
     */
    public synchronized void scheduleProcessing(long millisDelay) {
        if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            if (processTask != null) {
                processTask.cancel();
            }
            scheduleReaderProcessing(millisDelay);
        }
    }

    /**
     * Saves the default scan duration in the service data model.
     *
     * @param duration scan duration in milliseconds
     */
    private synchronized void setDefaultScanTime(int duration) {
        KSBLEServiceDataModel.getInstance().setDefaultScanTime(duration);
    }

    /**
     * Connects to the given device unless a Gatt connection already exists.
     * Reschedules the timers when no connection request was triggered.
     *
     * @param device the device to connect to
     */
    public synchronized void connectDevice(final KSBLEDevice device) {
        // This means a connection request was issued, not that a link exists. The device and its
        // type must be non-null.
        boolean isConnected = false;
        if (isGattConnected()) {
            KSLogger.i(null, LOG_TAG, "Gatt Connection already exists. Returning from task");
        } else {
            // Tasks are cancelled and the scan stopped before connecting. If no request is issued,
            // for an unknown type or a missing GATT manager, scanning resumes after 10 ms and
            // processing after 200 ms.
            cancelTasks();
            stopScanInBackground();

            if (device.getDeviceType().equals("DALLANEX")) {
                if (gattManager != null) {
                    isConnected = true;
                    gattManager.connect(device);
                }
            } else if (device.getDeviceType().equals("ALLEGION")) {
                isConnected = true;
                new KSBLEAllegionProcessor().process(device);
            }
            if (!isConnected) {
                KSLogger.i(null, LOG_TAG,"Connection request not triggered. Scheduling Timers...");
                KSBLEServiceEngine.getInstance().scheduleTasks(10L, 200L);
            }
        }
    }

    /**
     * Looks up the scanned device of the tapped reader, wraps it in a tapped
     * device instance for its device type and connects to it.
     *
     * @param tappedReader the reader that was tapped
     */
    synchronized void handleTappedReader(KSBLEReaderModel tappedReader) {
        // Missing managers mean the engine is shut down or not yet started, so the tap is ignored.
        if (scanManager == null || gattManager == null) {
            return;
        }
        KSBLEDevice tappedBLEDevice = KSBLEServiceDataModel.getInstance().getScanningDeviceFromMapping(tappedReader.getReaderId());
        // A device of any other type is connected as scanned. If a builder returns null, nothing
        // is connected.
        if (tappedBLEDevice != null) {
            if (tappedBLEDevice.getDeviceType().equals("DALLANEX")) {
                tappedBLEDevice = new KSBLEDallanexTappedBuilder().buildTappedDeviceInstance(tappedBLEDevice);
            } else if (tappedBLEDevice.getDeviceType().equals("ALLEGION")) {
                tappedBLEDevice = new KSBLEAllegionTappedBuilder().buildTappedDeviceInstance(tappedBLEDevice);
            }
        }
        if (tappedBLEDevice != null) {
            connectDevice(tappedBLEDevice);
        }
    }

    /**
     * Sets whether or not Gatt is connected; scanning does not
     * start while it is.
     */
    public synchronized void setGattConnected(boolean connected) {
        gattConnected = connected;
    }

    /**
     * Processes the device according to its specialization
     * and passes it on to {@link KSBLEManager}.
     *
     * @param device that is specialized in a subclass KSBLEDevice
     * @param isTriggeredByTap is this being triggered by tapped reader
     */
    public synchronized void processDevice(KSBLEDevice device, boolean isTriggeredByTap) {
        if (device != null) {
            if (device instanceof KSBLEDallanexDevice) {
                KSBLEDallanexDevice gattDevice = (KSBLEDallanexDevice) device;
                processGattDevice(gattDevice, isTriggeredByTap);

            } else if (device instanceof KSBLEAllegionDevice) {
                KSBLEAllegionDevice allegionDevice = (KSBLEAllegionDevice) device;
                processAllegionDevice(allegionDevice, isTriggeredByTap);
            }
        } else {
            KSBLEManager.getInstance().onDeviceProcessed(device, isTriggeredByTap);
        }
    }

    /**
     * Processes KSBLEAllegionDevice devices calculating from their RSSI
     * which Zone the reader is in, then passes the device on.
     *
     * @param device the Allegion device
     * @param isTriggeredByTap is this being triggered by tapped reader
     */
    private void processAllegionDevice(KSBLEAllegionDevice device,
                                      boolean isTriggeredByTap) {
        KSReaderNetworkData readerModel = device.getAuthorizeReader();
        if (readerModel != null) {
            try {
                // Example with action RSSI -60 and fast-scan RSSI -80: -45 gives zone 3, -50 and
                // -55 give 5, -70 gives 2, -85 gives 1. If this throws, the manager is not
                // notified.
                if (device.getRssi() > readerModel.getActionRssi() + 10) {
                    readerModel.setReaderZone(3);
                }
                else if (device.getRssi() >= readerModel.getActionRssi()) {
                    readerModel.setReaderZone(5);
                }
                else if (device.getRssi() >= readerModel.getFastScanRssi()) {
                    readerModel.setReaderZone(2);
                }
                else if (device.getRssi() < readerModel.getFastScanRssi()) {
                    readerModel.setReaderZone(1);
                }
                KSBLEManager.getInstance().onDeviceProcessed(device, isTriggeredByTap);
            } catch (Exception e) {
                KSLogger.exception(null, LOG_TAG, e);
            }
        }
    }

    /**
     * Processes KSBLEDallanexDevice devices calculating from their calibrated RSSI
     * which Zone the reader is in, then passes the device on.
     *
     * A tap is no longer treated as such when the credential was not written.
     *
     * @param device the GATT device
     * @param isTriggeredByTap is this being triggered by tapped reader
     */
    private void processGattDevice(KSBLEDallanexDevice device,
                                        boolean isTriggeredByTap) {

        KSReaderNetworkData readerModel = device.getAuthorizeReader();
        if (readerModel == null) {
            return;
        }
        // && binds tighter than ||. A tap counts only if the device credential was written and,
        // for LEQ readers, the reader credentials too.
        if (isTriggeredByTap && !device.isCredentialWritten()
                || isTriggeredByTap && readerModel.isLEQReader() && !readerModel.isCredentialsWritten()) {
            isTriggeredByTap = false;
        }
        // The flag is reset on every pass, so the next tap must write credentials again to count.
        readerModel.setCredentialsWritten(false);

        try {
            if (device.getRssi() > readerModel.getCalibratedActionRSSI() + 10) {
                readerModel.setReaderZone(3);
            }
            else if (device.getRssi() >= readerModel.getCalibratedActionRSSI()) {
                readerModel.setReaderZone(5);
            }
            else if (device.getRssi() >= readerModel.getCalibratedFastScanRSSI()) {
                readerModel.setReaderZone(2);
            }
            else if (device.getRssi() < readerModel.getCalibratedFastScanRSSI()) {
                readerModel.setReaderZone(1);
            }

        } catch (Exception e) {
            KSLogger.exception(null, LOG_TAG, e);
        }
        // This runs even when the zone calculation throws, leaving the previous zone in place.
        KSBLEManager.getInstance().onDeviceProcessed(device, isTriggeredByTap);
    }

    /**
     * Handles the sensor event data that will be used to determine whether the
     * device moved or the device is in pocket or not based on event data values.
     *
     * @param sensorEvent the sensor event data
     */
    synchronized void handleSensorEvent(SensorEvent sensorEvent) {
        KSBLEServiceDataModel dataModel = KSBLEServiceDataModel.getInstance();
        // Other sensor types are ignored.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_PROXIMITY:
            case Sensor.TYPE_STEP_DETECTOR:

                if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    KSLogger.d(null, LOG_TAG, "Proximity Sensor Event");
                } else {
                    KSLogger.d(null, LOG_TAG, "Step Detector Sensor Event");
                }

                // Movement counts only after the current scan plus 1000 ms. Example: scan started
                // at 0 with 8000 ms, so an event at 9000 is ignored and one at 9001 counts.
                if ((dataModel.getLastReaderScanStartTime() + dataModel.getDefaultScanTime() + 1000) < System.currentTimeMillis()) {

                    KSLogger.i(null, LOG_TAG, "Device movement detected - " + (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY ? "Proximity" : "Step Detector"));

                    dataModel.setLastStepDetectedTime(System.currentTimeMillis());
                    boolean isModeOfOperationTwo = KSUserPreferenceUtil.isModeOfOperationTwo();
                    // In mode two tasks are rescheduled only while the screen is on. The step time
                    // above is recorded either way.
                    if (!isModeOfOperationTwo || dataModel.isIsDeviceScreenActionOn()) {
                        if (isModeOfOperationTwo) {
                            dataModel.setLowPowerModeScanningTime(System.currentTimeMillis());
                        }
                        rescheduleTasks();
                    }
                }
                break;
            case Sensor.TYPE_LIGHT:
                // Light readings are not used on Pixel models
                if (!Build.MODEL.toLowerCase().contains("pixel")) {
                    // Values are in lux. Exactly 1.0 or less counts as in pocket.
                    if (sensorEvent.values[0] > 1.0F) {
                        dataModel.setIsPhoneInPocket(false);
                    } else {
                        dataModel.setIsPhoneInPocket(true);
                    }
                }
                break;
        }
    }

}
