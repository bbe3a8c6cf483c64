/*
 * Maps Bluetooth scan modes to integer codes from -1 to 4.
 */
package com.mellarel.security.mobileaccess;

public enum BluetoothScanMode {
    BACKGROUND_OPPORTUNISTIC(-1),
    BACKGROUND_LOW_POWER(0),
    BACKGROUND_BALANCED(1),
    BACKGROUND_LOW_LATENCY(2),
    BACKGROUND_SCREEN_ON(3),
    FOREGROUND_ONLY(4);

    /**
     * Returns null for any code outside -1 to 4.
     */
    public static BluetoothScanMode from(int value) {
        for (BluetoothScanMode bluetoothScanMode : values()) {
            if (bluetoothScanMode.mValue == value) {
                return bluetoothScanMode;
            }
        }
        return null;
    }

    private int mValue;

    BluetoothScanMode(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    /**
     * Every mode except FOREGROUND_ONLY counts as background, BACKGROUND_OPPORTUNISTIC at -1
     * included, and isForegroundMode is true only for FOREGROUND_ONLY.
     */
    public boolean isBackgroundMode() {
        return this != FOREGROUND_ONLY;
    }

    public boolean isForegroundMode() {
        return !isBackgroundMode();
    }
}
