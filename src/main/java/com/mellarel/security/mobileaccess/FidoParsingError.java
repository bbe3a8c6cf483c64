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

    FidoParsingError(Code code) {
        super(code.name());
    }
}
