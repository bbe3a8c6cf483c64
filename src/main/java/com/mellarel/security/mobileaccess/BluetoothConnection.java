package com.mellarel.security.mobileaccess;

import rx.z_2;

interface BluetoothConnection extends GenericConnection {

    z_2 getBluetoothStateChanges();
    BluetoothPeripheral getPeripheral();
    State getState();
    z_2 enableNotifications();

    /**
     * Connecting, service discovery and notification setup are separate states before Connected.
     */
    enum State {
        Disconnected, Connecting, ConnectedDiscoveringServices, ConnectedEnablingNotifications, Connected, Disconnecting
    }

    @Override
    void close();
}
