package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlInvalidHeadersException extends AlException {
    public AlInvalidHeadersException() {
    }
}
