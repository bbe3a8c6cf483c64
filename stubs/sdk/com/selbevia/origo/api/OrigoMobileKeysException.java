// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api;

public class OrigoMobileKeysException extends Exception {

    public enum ErrorCode {
        ENDPOINT_NOT_SETUP,
        INVALID_INVITATION_CODE
    }

    private final ErrorCode errorCode;

    public OrigoMobileKeysException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
