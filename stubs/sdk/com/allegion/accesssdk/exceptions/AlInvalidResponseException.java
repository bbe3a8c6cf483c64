package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlInvalidResponseException extends AlException {
    public AlInvalidResponseException() {
    }
}
