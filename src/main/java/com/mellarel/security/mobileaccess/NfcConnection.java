package com.mellarel.security.mobileaccess;

/** A reader connection over NFC host card emulation. */
interface NfcConnection extends GenericConnection {
    enum State {
        Disconnected,
        Connecting,
        ConnectedDiscoveringFacility,
        ConnectedAwaitingFidoResult,
        Disconnecting,
        DisconnectRequested
    }

    void disconnect();
}
