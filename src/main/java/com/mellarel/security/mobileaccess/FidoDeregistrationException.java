package com.mellarel.security.mobileaccess;

public class FidoDeregistrationException extends Exception {

    /**
     * Stays null when the message-only constructor is used.
     */
    private FidoResult mResult;

    FidoDeregistrationException(String message) {
        super(message);
    }

    FidoDeregistrationException(String message, FidoResult result) {
        super(message);
        mResult = result;
    }

    /**
     * @return
     * The FIDO result from the deregistration attempt from the remote service, or null if
     * none was supplied.
     */
    public FidoResult getResult() {
        return mResult;
    }
}
