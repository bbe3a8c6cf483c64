package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlStorageException extends AlException {
    public AlStorageException() {
    }

    public AlStorageException(Throwable cause) {
        super(cause);
    }
}
