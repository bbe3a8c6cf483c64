package com.mellarel.security.mobileaccess;

/** Whether a reader let the user through; the first byte of an access decision. */
public enum AccessDecision {
    DENIED(0),
    GRANTED(1);

    private final int mValue;

    AccessDecision(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    static AccessDecision parse(int value) {
        for (AccessDecision decision : values()) {
            if (decision.mValue == value) {
                return decision;
            }
        }
        return null;
    }
}
