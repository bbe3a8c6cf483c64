/*
 * Holds the array of payloads returned for one right.
 */
package app.filter;

/**
 * The payloads the server issued for a right.
 */
public class PayloadResponse {
    private AccessPayload[] payloads;

    public AccessPayload[] getPayloads() {
        return payloads;
    }
}
