package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlRuntimeException extends AlException {
    public AlRuntimeException() {
    }

    public AlRuntimeException(Throwable cause) {
        super(cause);
    }
}
