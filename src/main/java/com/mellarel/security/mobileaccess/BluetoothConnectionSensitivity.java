/*
 * Maps connection sensitivity levels to fixed offsets, where a more negative value means a lower
 * sensitivity.
 */
package com.mellarel.security.mobileaccess;

public enum BluetoothConnectionSensitivity {
    VERY_LOW(-5.00),
    LOW(-2.50),
    NORMAL(0.0);

    /**
     * Uses exact double equality, so only -5.0, -2.5 and 0.0 match, and any other value returns
     * null.
     */
    public static BluetoothConnectionSensitivity from(double value) {
        for (BluetoothConnectionSensitivity connectionSensitivity : values()) {
            if (connectionSensitivity.mValue == value) {
                return connectionSensitivity;
            }
        }

        return null;
    }

    private double mValue;

    BluetoothConnectionSensitivity(double value) {
        mValue = value;
    }

    public double getValue() {
        return mValue;
    }
}
