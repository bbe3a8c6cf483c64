package com.mellarel.security.mobileaccess;

/** The mode a reader granted access in; the second byte of an access decision. */
public enum AccessMode {
    ACCESS(0);

    private final int mValue;

    AccessMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    static AccessMode parse(int value) {
        for (AccessMode mode : values()) {
            if (mode.mValue == value) {
                return mode;
            }
        }
        return null;
    }
}
