package com.allegion.core.exception;

/** Stand-in for the access-lock vendor SDK (no public artifact): a Bluetooth failure. */
public class BleException extends RuntimeException {
    public BleException(String message) {
        super(message);
    }
}
