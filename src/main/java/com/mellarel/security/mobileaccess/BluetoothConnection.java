/*
 * Describes a Bluetooth LE connection to one peripheral: its State, a stream of state changes,
 * enabling notifications, and close.
 */
package com.mellarel.security.mobileaccess;

import rx.Observable;

interface BluetoothConnection extends GenericConnection {

    Observable getBluetoothStateChanges();
    BluetoothPeripheral getPeripheral();
    State getState();
    Observable enableNotifications();

    enum State {
        Disconnected, Connecting, ConnectedDiscoveringServices, ConnectedEnablingNotifications, Connected, Disconnecting
    }

    @Override
    void close();
}
