/*
 * Pairs a peripheral handle with the authentication request being made over it, and takes the
 * connect reason from the request.
 */
package com.mellarel.security.mobileaccess;

class BluetoothConnectionTransaction {
    private final AuthenticationRequest mRequest;
    private final PeripheralHandle mHandle;

    BluetoothConnectionTransaction(PeripheralHandle handle, AuthenticationRequest request) {
        mRequest = request;
        mHandle = handle;
    }

    public ConnectReason getConnectReason() {
        return mRequest.getConnectReason();
    }

    public PeripheralHandle getHandle() {
        return mHandle;
    }

    public AuthenticationRequest getRequest() {
        return mRequest;
    }
}
