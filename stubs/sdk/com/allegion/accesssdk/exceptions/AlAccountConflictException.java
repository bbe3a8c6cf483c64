package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlAccountConflictException extends AlException {
    public AlAccountConflictException() {
    }
}
