/*
 * Callback for a token request, given the token or an error.
 */
package com.mellarel.security.mobileaccess;

public interface JwtResultListener {
    void onJwtResult(Jwt jwt, AuthenticationTokenError error);
}
