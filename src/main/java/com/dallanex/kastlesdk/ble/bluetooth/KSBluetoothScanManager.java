/*
 * Runs a BLE scan with the given ScanSettings and, when offline locks are enabled, an offline-lock
 * scan beside it. Each result with a long enough record is decoded into a KSBLEDallanexDevice and
 * matched to the user's readers by reader id. Offline locks are matched by comparing their
 * hardware address with a reader's serial number. Both paths meet in found, which stamps the scan
 * time and counter, records the last scan in KSBLEServiceDataModel, and then either hands the
 * device to the constructor's callback or stores it for the process timer.
 */
package com.dallanex.kastlesdk.ble.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.dallanex.kastlesdk.allegion.KSOfflineLockPresenter;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.dallanex.util.KSReaderScanHelper;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.List;

/**
 * Scans for Dallanex readers over BLE, and for offline locks ({@link KSOfflineLockPresenter}) when
 * enabled. Each advertisement is decoded ({@link KSReaderScanHelper}); one from a reader the user
 * is authorized for (a lock: the reader with its serial number) is added to the scanned readers of
 * {@link KSBLEServiceDataModel}, or handed to the given callback.
 */
public class KSBluetoothScanManager {

    private static final String TAG = KSBluetoothScanManager.class.getCanonicalName();
    /** A reader's advertisement is at least this long. */
    private static final int SCAN_RECORD_LENGTH = 31;

    /**
     * Default settings until setConfiguration is called. A new value takes effect at the next
     * startScan.
     */
    private ScanSettings configuration = new ScanSettings.Builder().build();
    /**
     * True between a successful startScan and a stop. Start and stop change it under the instance
     * lock.
     */
    private boolean scanning;
    /**
     * Null selects the path that stores devices in KSBLEServiceDataModel.
     */
    private final KSBLEDeviceScanCallback deviceCallback;

    /**
     * One callback instance serves every scan, because Android stops a scan by the callback that
     * started it.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onScanned(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) onScanned(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
            // Failures are only counted and logged. Nothing here retries.
            model.setScanFailedCounter(model.getScanFailedCounter() + 1);
            KSLogger.i(null, TAG, "Scan failed: " + errorCode);
        }
    };

    public KSBluetoothScanManager() {
        this(null);
    }

    public KSBluetoothScanManager(KSBLEDeviceScanCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    public void setConfiguration(ScanSettings configuration) {
        this.configuration = configuration;
    }

    public synchronized boolean startScan() {
        BluetoothLeScanner scanner = scanner();
        // The scanner is null when there is no adapter or Bluetooth is off. In that case the
        // method returns false and leaves the flag unchanged.
        if (scanner == null) return false;
        // With a null filter list every advertisement is delivered, and onScanned does the
        // filtering.
        scanner.startScan(null, configuration, scanCallback);
        scanning = true;
        if (offlineLocksEnabled()) {
            // Lock results come back through onOfflineLock. The search runs for the engine's
            // current scan duration.
            new KSOfflineLockPresenter().startScan(this::onOfflineLock, KSBLEServiceEngine.getInstance().getScanDuration());
        }
        return true;
    }

    public synchronized boolean stopScan() {
        BluetoothLeScanner scanner = scanner();
        // Unlike stopAllScans, this does nothing unless the flag shows a scan was started here.
        if (scanner == null || !scanning) return false;
        scanner.stopScan(scanCallback);
        scanning = false;
        stopOfflineLockScan();
        return true;
    }

    public synchronized boolean stopAllScans() {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return false;
        // Stops the callback and the offline-lock scan even when the flag is already false.
        scanner.stopScan(scanCallback);
        scanning = false;
        stopOfflineLockScan();
        return true;
    }

    /** Offline (Allegion) locks are searched too once the readers sync enrolled this device for them. */
    private static boolean offlineLocksEnabled() {
        return KSAppPreference.isAllegion2LocksSupported() && KSAppPreference.isAllegionEnrollmentFlag();
    }

    private static void stopOfflineLockScan() {
        if (offlineLocksEnabled()) new KSOfflineLockPresenter().stopScan();
    }

    public void release() {
        stopScan();
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The LE scanner is requested only while the adapter is enabled.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    void onScanned(ScanResult result) {
        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        // Missing or short records, such as a 20-byte one, are counted as unavailable and dropped.
        if (record == null || record.length < SCAN_RECORD_LENGTH) {
            model.increaseScanRecordUnavailableCounter();
            return;
        }
        KSBLEDallanexDevice device = new KSBLEDallanexDevice();
        KSReaderScanHelper.applyScanData(device, record);
        // Readers that are not in the user's list are dropped here, so only authorized readers
        // reach found.
        KSReaderNetworkData reader = findReader(model.getBLEReaderList(), device.getReaderId());
        if (reader == null) return;
        device.setBluetoothDevice(result.getDevice());
        device.setHardwareAddress(result.getDevice().getAddress());
        device.setRssi(result.getRssi());
        found(device, reader);
    }

    /** An offline lock found by the offline-lock scan: the user's reader with its serial number. */
    void onOfflineLock(KSBLEDevice device) {
        List<KSReaderNetworkData> readers = KSBLEServiceDataModel.getInstance().getBLEReaderList();
        // Without a stored reader list, no lock can match.
        if (readers == null) return;
        for (KSReaderNetworkData reader : readers) {
            // The address and serial number are compared ignoring case. Readers without an id are
            // skipped, and the first match wins.
            if (reader.getReaderId() != null && device.getHardwareAddress().equalsIgnoreCase(reader.getSerialNumber())) {
                // The lock takes its reader's id, which found uses as the mapping key.
                device.setReaderId(reader.getReaderId());
                found(device, reader);
                return;
            }
        }
    }

    private void found(KSBLEDevice device, KSReaderNetworkData reader) {
        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        // The earlier scan is looked up before anything is stored, so the counter continues. A
        // reader already mapped with counter 4 gets 5, and a new one gets 1.
        KSBLEDevice previous = model.getScanningDeviceFromMapping(device.getReaderId());
        device.setAuthorizeReader(reader);
        device.setScanTime(System.currentTimeMillis());
        device.setScanCounter(previous == null ? 1 : previous.getScanCounter() + 1);
        model.setLastReaderScanTime(device.getScanTime());
        model.setLastScanReaderId(device.getReaderId());
        // When a callback is given, the device is neither mapped nor queued, so the process timer
        // never sees it.
        if (deviceCallback != null) {
            deviceCallback.onScanBLEDevice(device);
        } else {
            model.addBLEDeviceMapping(device);
            model.addScannedReaderInfoItem(device);
        }
    }

    private static KSReaderNetworkData findReader(List<KSReaderNetworkData> readers, int readerId) {
        if (readers != null) {
            for (KSReaderNetworkData reader : readers) {
                // The null check keeps the boxed id from being unboxed while null. The == then
                // compares the unboxed value.
                if (reader.getReaderId() != null && reader.getReaderId() == readerId) return reader;
            }
        }
        return null;
    }
}
