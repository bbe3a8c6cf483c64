/*
 * BleScanner calls these on failure, for each matching advertisement, and with true or false when
 * scanning starts or stops.
 */
package app.scanner;

import app.ble.BleDevice;

import com.allegion.core.exception.BleException;

/**
 * What a {@link BleScanner} reports.
 */
public interface ScanListener {
    void onScanFailed(BleException exception);

    void onDeviceFound(BleDevice device);

    void onScanStateChanged(boolean scanning);
}
