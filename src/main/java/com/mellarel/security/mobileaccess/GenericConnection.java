/*
 * Abstracts a byte-level link to a device. It covers sending, received-data and state-change
 * streams, pinging, closing and device identification.
 */
package com.mellarel.security.mobileaccess;

import rx.Observable;

interface GenericConnection {

    enum State {
        Disconnected,
        Connecting,
        Connected,
        Disconnecting
    }
    void send(byte[] data);
    Observable data();
    Observable ping(int intervalMs, int overarchingMs);
    void close();
    AssociatedConnectionData getAssociatedConnectionData();
    Observable getStateChanges();
    String getDeviceId();
}
