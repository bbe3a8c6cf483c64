/*
 * Declares the kinds of error for fetching an authentication token as Throwable subclasses, each
 * reporting a fixed identifier through stringValue. Unexpected and NetworkError wrap an underlying
 * cause, while Cancelled and CredentialNotFound carry none.
 */
package com.mellarel.security.mobileaccess;

public abstract class AuthenticationTokenError extends Throwable implements StringValueConvertible {
    AuthenticationTokenError() {
        super();
    }

    /**
     * toString returns the identifier, so logging or concatenating an error yields, for example,
     * "networkError" instead of the class name and message.
     */
    @Override
    public String toString() {
        return stringValue();
    }

    AuthenticationTokenError(Throwable throwable) {
        super(throwable);
    }

    public static class Unexpected extends AuthenticationTokenError {
        public Unexpected(Throwable throwable) {
            super(throwable);
        }

        @Override
        public String stringValue() {
            return "unexpected";
        }
    }

    public static class Cancelled extends AuthenticationTokenError {
        @Override
        public String stringValue() {
            return "cancelled";
        }
    }

    public static class NetworkError extends AuthenticationTokenError {
        public NetworkError(Throwable throwable) {
            super(throwable);
        }

        @Override
        public String stringValue() {
            return "networkError";
        }
    }

    public static class CredentialNotFound extends AuthenticationTokenError {
        @Override
        public String stringValue() {
            return "credentialNotFound";
        }
    }
}
