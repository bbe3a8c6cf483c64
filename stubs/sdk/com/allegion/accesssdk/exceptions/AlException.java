package com.allegion.accesssdk.exceptions;

import com.allegion.accesssdk.enums.AlErrorCode;

/** Stand-in for the access-lock vendor SDK (no public artifact): the base of its errors, with an optional code. */
public class AlException extends RuntimeException {
    private AlErrorCode errorCode;

    public AlException() {
    }

    public AlException(String message) {
        super(message);
    }

    public AlException(Throwable cause) {
        super(cause);
    }

    public AlException(AlErrorCode errorCode, String message, String detail, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public AlErrorCode getErrorCode() {
        return errorCode;
    }
}
