/*
 * The two transports a reader connection can use: BLE or NFC.
 */
package com.mellarel.security.mobileaccess;

public enum ConnectionType {
    BLE,
    NFC
}
