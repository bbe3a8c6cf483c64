/*
 * The phases of a reader connection, from initialising to disconnected.
 */
package com.mellarel.security.mobileaccess;

public enum ReaderConnectionState {
    INITIALISING,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
