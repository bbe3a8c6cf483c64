package com.mellarel.security.mobileaccess;

/** A FIDO message from a reader or the cloud could not be read. */
class FidoParsingError extends Exception {
    enum Code {
        INVALID_DATA,
        INVALID_VERSION,
        INVALID_CHALLENGE,
        INVALID_POLICY,
        INVALID_REGISTRATION
    }

    private final Code mCode;

    FidoParsingError(Code code) {
        super(code.name());
        mCode = code;
    }

    Code getCode() {
        return mCode;
    }
}
