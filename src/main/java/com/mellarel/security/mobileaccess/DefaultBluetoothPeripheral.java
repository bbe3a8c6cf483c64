/*
 * Adapts a platform BluetoothDevice to the peripheral interface, using the device's hardware
 * address as both its id and its string form.
 */
package com.mellarel.security.mobileaccess;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/** A peripheral over an Android BluetoothDevice, known by its address. */
class DefaultBluetoothPeripheral implements BluetoothPeripheral {
    private final BluetoothDevice mDevice;

    DefaultBluetoothPeripheral(BluetoothDevice device) {
        mDevice = device;
    }

    @Override
    public String getId() {
        return mDevice.getAddress();
    }

    /**
     * Lint's permission check is suppressed here; the platform may still refuse the name at run
     * time without Bluetooth permission.
     */
    @SuppressLint("MissingPermission")
    @Override
    public String getName() {
        return mDevice.getName();
    }

    @Override
    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return getId();
    }
}
