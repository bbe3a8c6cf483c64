/*
 * Exception with a fixed message for an invalid authentication request.
 */
package com.mellarel.security.mobileaccess;

class AuthenticationRequestInvalidException extends FidoAuthenticationException {

    AuthenticationRequestInvalidException() {
        super("Authentication request is invalid");
    }

}
