package com.mellarel.security.mobileaccess;

import android.bluetooth.BluetoothDevice;

/** A Bluetooth device seen in a scan. */
interface BluetoothPeripheral {
    String getId();

    String getName();

    BluetoothDevice getDevice();
}
