package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlParameterFormatException extends AlException {
    public AlParameterFormatException() {
    }

    public AlParameterFormatException(String message) {
        super(message);
    }
}
