package com.allegion.alsecurity.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact): a key-store failure. */
public class AlSecurityException extends RuntimeException {
    public AlSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
