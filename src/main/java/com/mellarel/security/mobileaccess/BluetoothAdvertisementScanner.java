/*
 * Starts a scan in the given mode, reporting results to the listener.
 */
package com.mellarel.security.mobileaccess;

public interface BluetoothAdvertisementScanner {
    void scan(BluetoothScanMode mode, BluetoothAdvertisementListener listener);
}
