package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlAccountConnectionException extends AlException {
    public AlAccountConnectionException() {
    }

    public AlAccountConnectionException(String message) {
        super(message);
    }
}
