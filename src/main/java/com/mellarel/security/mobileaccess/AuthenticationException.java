/*
 * Groups the failures of the reader authentication exchange under one checked base class, so
 * callers can catch them together or by subclass; each subclass fixes its own message, and only
 * some carry a cause.
 */
package com.mellarel.security.mobileaccess;

/** Errors of the reader authentication exchange. */
abstract class AuthenticationException extends Exception {
    /**
     * Message and cause go straight to Exception; subclasses that have no underlying failure pass
     * null as the cause.
     */
    AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    static class CouldNotFindUserId extends AuthenticationException {
        CouldNotFindUserId() {
            super("No credential is registered for the reader's facility", null);
        }
    }

    static class InvalidResponseReceived extends AuthenticationException {
        InvalidResponseReceived(String message) {
            super(message, null);
        }
    }

    /**
     * The rejected decision text is appended to the message, so "X" gives "Invalid access
     * decision: X".
     */
    static class InvalidAccessDecision extends AuthenticationException {
        InvalidAccessDecision(String accessDecision) {
            super("Invalid access decision: " + accessDecision, null);
        }
    }

    /**
     * From here on, each subclass takes the underlying failure as its cause.
     */
    static class InvalidFidoResponse extends AuthenticationException {
        InvalidFidoResponse(Throwable cause) {
            super("Invalid FIDO response", cause);
        }
    }

    static class ErrorAfterSendingUserId extends AuthenticationException {
        ErrorAfterSendingUserId(Throwable cause) {
            super("No reply after sending the user id", cause);
        }
    }

    static class ErrorWaitingForDeviceUnlock extends AuthenticationException {
        ErrorWaitingForDeviceUnlock(Throwable cause) {
            super("The device was not unlocked in time", cause);
        }
    }

    static class ErrorWaitingForAccessDecision extends AuthenticationException {
        ErrorWaitingForAccessDecision(Throwable cause) {
            super("No access decision from the reader", cause);
        }
    }
}
