/*
 * Exception with a fixed message for invalid authentication response JSON.
 */
package com.mellarel.security.mobileaccess;

class AuthenticationResponseInvalidJSONException extends FidoAuthenticationException {

    AuthenticationResponseInvalidJSONException() {
        super("Authentication response JSON is invalid");
    }

}
