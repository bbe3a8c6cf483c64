/*
 * Checked Bluetooth failure carrying only a message, without a cause.
 */
package com.mellarel.security.mobileaccess;

class BluetoothError extends Exception {
    BluetoothError(String message) {
        super(message);
    }
}
