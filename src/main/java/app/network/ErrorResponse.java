/*
 * Pairs a failure's code with its message; both fields are public and stay writable after
 * construction.
 */
package app.network;

/**
 * A failed call as the data layer reports it: a server status code or one of the negative
 * ErrorType codes, and a message that can be shown.
 */
public class ErrorResponse {
    public int code;
    public String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
