/*
 * Checked base for failures that end a Bluetooth connection, with two cases: a close from the
 * reader's side, which has no cause, and a failed connect, which wraps the cause.
 */
package com.mellarel.security.mobileaccess;

/** Connection-level errors that end a Bluetooth connection. */
abstract class DisconnectError extends Exception {
    DisconnectError(String message, Throwable cause) {
        super(message, cause);
    }

    static class RemoteClose extends DisconnectError {
        RemoteClose() {
            super("The reader closed the connection", null);
        }
    }

    static class ErrorEstablishingConnection extends DisconnectError {
        ErrorEstablishingConnection(Throwable cause) {
            super("Could not connect to the reader", cause);
        }
    }
}
