/*
 * Controls Bluetooth reader connections: enabling, scan mode, connection sensitivity, connecting
 * to a device id with a request, and disposal.
 */
package com.mellarel.security.mobileaccess;

interface BluetoothConnectionManager {
    boolean isEnabled();

    BluetoothScanMode getBluetoothBackgroundScanMode();

    void setBluetoothBackgroundScanMode(BluetoothScanMode value);

    void setBluetoothConnectionSensitivity(BluetoothConnectionSensitivity value);

    void connectToDevice(String deviceId, AuthenticationRequest request);

    void enable();

    void disable();

    void dispose();
}
