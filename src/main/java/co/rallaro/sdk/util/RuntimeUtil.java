/*
 * Reports whether this device can use client signed tokens. That needs a Bluetooth adapter that
 * supports LE extended advertising.
 */
package co.rallaro.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import co.rallaro.sdk.ProxySDK;

import timber.log.Timber;

public class RuntimeUtil {

    public static boolean supportClientSignedTokens() {
        boolean clientSignedTokenSupport = false;
        // isLeExtendedAdvertisingSupported exists only from API 26, so older devices get false
        // without the adapter being touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // check device supports BLE at all
            BluetoothAdapter bluetoothAdapter = ProxySDK.getComponent().bluetoothAdapter();
            if (bluetoothAdapter != null) {
                // check extended advertising is supported
                if (bluetoothAdapter.isLeExtendedAdvertisingSupported()) {
                    clientSignedTokenSupport = true;
                }
            }
        }

        Timber.w("Device support for CST: %s", clientSignedTokenSupport);

        return clientSignedTokenSupport;
    }
}
