/*
 * Base result for every call; subclasses add data, and callers check getError for null to tell
 * success.
 */
package com.dallanex.kastlesdk.services.api.model;

/**
 * Base of every result handed to a KSServiceCallback; the error is null on success.
 */
public class KSServiceResponse {

    private KSError error;

    public KSError getError() {
        return error;
    }

    public void setError(KSError error) {
        this.error = error;
    }
}
