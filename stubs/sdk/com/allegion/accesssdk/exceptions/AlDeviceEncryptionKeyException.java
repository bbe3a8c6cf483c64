package com.allegion.accesssdk.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact). */
public class AlDeviceEncryptionKeyException extends AlException {
    public AlDeviceEncryptionKeyException() {
    }

    public AlDeviceEncryptionKeyException(Throwable cause) {
        super(cause);
    }
}
