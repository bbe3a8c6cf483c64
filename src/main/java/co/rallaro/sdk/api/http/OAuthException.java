/*
 * Unchecked exception, so callers need not declare it; it pairs an SDK int code with the server's
 * message.
 */
package co.rallaro.sdk.api.http;

/**
 * A sign-in (OAuth) failure: errorCode is the SDK's error code, the message the server's error.
 */
public class OAuthException extends RuntimeException {

    private final int errorCode;

    public OAuthException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        // Returns the same text as getMessage, namely the message given to the constructor.
        return getMessage();
    }
}
