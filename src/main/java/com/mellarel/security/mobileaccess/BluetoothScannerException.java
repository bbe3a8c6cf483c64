/*
 * Public checked exception for scanner failures, constructible only within this package.
 */
package com.mellarel.security.mobileaccess;

public class BluetoothScannerException extends Exception {
    BluetoothScannerException(String message) {
        super(message);
    }
}
