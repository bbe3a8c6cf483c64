package com.mellarel.security.mobileaccess;

/** A built-in authenticator failed to register, authenticate or deregister. */
class AuthenticatorException extends Exception {
    AuthenticatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
