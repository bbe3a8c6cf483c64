/*
 * Reports how a Bluetooth connection attempt ended as one of three subclasses: Ok with the
 * authentication result, Error with the throwable, or Disabled with nothing more. Each keeps the
 * connection in a shared final field, which callers read directly because there are no getters.
 */
package com.mellarel.security.mobileaccess;

/** Why a Bluetooth connection attempt ended, with the connection if one was made. */
abstract class DisconnectReason {
    final BluetoothConnection connection;

    DisconnectReason(BluetoothConnection connection) {
        this.connection = connection;
    }

    static class Ok extends DisconnectReason {
        final AuthenticationResult authenticationResult;

        Ok(AuthenticationResult authenticationResult, BluetoothConnection connection) {
            super(connection);
            this.authenticationResult = authenticationResult;
        }
    }

    static class Error extends DisconnectReason {
        final Throwable error;

        Error(Throwable error, BluetoothConnection connection) {
            super(connection);
            this.error = error;
        }
    }

    static class Disabled extends DisconnectReason {
        Disabled(BluetoothConnection connection) {
            super(connection);
        }
    }
}
