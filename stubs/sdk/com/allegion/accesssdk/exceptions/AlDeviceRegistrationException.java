package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlDeviceRegistrationException extends AlException {
    public AlDeviceRegistrationException() {
    }

    public AlDeviceRegistrationException(String message) {
        super(message);
    }

    public AlDeviceRegistrationException(Throwable cause) {
        super(cause);
    }
}
