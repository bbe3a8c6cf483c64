package com.mellarel.security.mobileaccess;

/** A state the SDK cannot continue from. */
public class FatalError extends RuntimeException {
    public FatalError(String message) {
        super(message);
    }

    public FatalError(String message, Throwable cause) {
        super(message, cause);
    }
}
