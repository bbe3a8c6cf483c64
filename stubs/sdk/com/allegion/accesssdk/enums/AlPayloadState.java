package com.allegion.accesssdk.enums;

/** Stand-in for the access-lock vendor SDK (no public artifact): where a payload sent to a lock stands. */
public enum AlPayloadState {
    IDLE, SENDING, ACCESS_SUCCESS, ACCESS_FAIL
}
