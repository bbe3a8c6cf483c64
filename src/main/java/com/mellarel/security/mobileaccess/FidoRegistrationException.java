package com.mellarel.security.mobileaccess;

public class FidoRegistrationException extends Exception {

    /**
     * Stays null when the message-only constructor is used.
     */
    private FidoResult mResult;

    FidoRegistrationException(String message) {
        super(message);
    }

    FidoRegistrationException(String message, FidoResult result) {
        super(message);
        this.mResult = result;
    }

    /**
     * @return
     * The FIDO result from the registration attempt from the remote service, or null if
     * none was supplied.
     */
    public FidoResult getResult() {
        return mResult;
    }
}
