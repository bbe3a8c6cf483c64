/*
 * Callback for scan results: one method per advertisement, another for errors.
 */
package com.mellarel.security.mobileaccess;

public interface BluetoothAdvertisementListener {
    void onBluetoothAdvertisement(BluetoothAdvertisement advertisement);

    void onBluetoothAdvertisementError(Throwable error);
}
