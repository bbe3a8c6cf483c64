/*
 * Carries the HTTP status code that was rejected alongside a message, so handlers can read it back
 * through getStatusCode.
 */
package com.mellarel.security.mobileaccess;

public class InvalidHttpStatusCodeException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int mActualStatusCode;

    InvalidHttpStatusCodeException(String message, int actualStatusCode) {
        super(message);
        mActualStatusCode = actualStatusCode;
    }

    public int getStatusCode() {
        return mActualStatusCode;
    }
}
