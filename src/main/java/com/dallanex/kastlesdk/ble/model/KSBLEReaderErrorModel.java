/*
 * Pairs a reader error code with its message, both plain mutable fields that start as 0 and null.
 */
package com.dallanex.kastlesdk.ble.model;

public class KSBLEReaderErrorModel {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
