package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlAccountCreationException extends AlException {
    public AlAccountCreationException() {
    }

    public AlAccountCreationException(String message) {
        super(message);
    }
}
