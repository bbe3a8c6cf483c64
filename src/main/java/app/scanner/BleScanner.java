/*
 * Runs a BLE scan on the default adapter and reports each advertisement that carries the lock
 * service as a BleDevice with its RSSI and raw record. The scanner field is non-null only while a
 * scan runs, so stopScan does nothing once the scan has stopped.
 */
package app.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import app.ble.BleDevice;

import com.allegion.core.exception.BleException;

/**
 * Scans for offline locks over BLE: each advertisement that lists the lock service
 * ({@link BleDevice#LOCK_SERVICE}) is reported as a found device.
 */
public class BleScanner {
    private final ScanListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks in stopScan finds the one that
     * was posted.
     */
    private final Runnable timeout = this::stopScan;
    private BluetoothLeScanner scanner;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // No filter is given to startScan, so every advertisement comes here, and records
            // without service UUIDs are passed over.
            if (result.getScanRecord() != null && result.getScanRecord().getServiceUuids() != null
                    && result.getScanRecord().getServiceUuids().contains(new ParcelUuid(BleDevice.LOCK_SERVICE))) {
                listener.onDeviceFound(new BleDevice(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes()));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            listener.onScanFailed(new BleException("Scan failed: " + errorCode));
        }
    };

    public BleScanner(Context context, ScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Reports the failure and returns without touching scanner or reporting a state change.
        if (adapter == null || !adapter.isEnabled()) {
            listener.onScanFailed(new BleException("Bluetooth is off"));
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(callback);
        listener.onScanStateChanged(true);
    }

    /** Scans for the given milliseconds. */
    public void startScanWithTimeout(int timeoutMillis) {
        startScan();
        // The timer is posted whether or not startScan succeeded; stopScan returns early when
        // scanner is null.
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void stopScan() {
        handler.removeCallbacks(timeout);
        if (scanner == null) return;
        scanner.stopScan(callback);
        scanner = null;
        listener.onScanStateChanged(false);
    }
}
