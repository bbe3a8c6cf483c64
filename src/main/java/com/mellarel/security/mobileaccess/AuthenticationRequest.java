package com.mellarel.security.mobileaccess;

/** Why a connection is made and what it asks the reader for. */
class AuthenticationRequest {
    private final ConnectReason mConnectReason;
    private final ReaderAction mAction;

    AuthenticationRequest(ConnectReason connectReason, ReaderAction action) {
        mConnectReason = connectReason;
        mAction = action;
    }

    ConnectReason getConnectReason() {
        return mConnectReason;
    }

    ReaderAction getAction() {
        return mAction;
    }
}
