package com.mellarel.security.mobileaccess;

/** How an authentication run ended: a reader result or the error that stopped it. */
abstract class Result {
    static class Ok extends Result {
        final AuthenticationResult authenticationResult;

        Ok(AuthenticationResult authenticationResult) {
            this.authenticationResult = authenticationResult;
        }
    }

    static class Fail extends Result {
        final Throwable authenticationError;

        Fail(Throwable authenticationError) {
            this.authenticationError = authenticationError;
        }
    }
}
