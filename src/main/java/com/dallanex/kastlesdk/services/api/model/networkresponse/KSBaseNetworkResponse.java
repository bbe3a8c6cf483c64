/*
 * Base of the server answer classes. Subclasses add only a data field (and, for ValidateUser, an
 * error code), so success, message and token status are read the same way for every call.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Fields every server answer carries: success, a message and the state of the security token.
 */
public class KSBaseNetworkResponse {
    /**
     * Primitive, so it defaults to false and an answer without this field reads as a failure.
     */
    private boolean success;
    private String message;
    private String tokenStatus;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(String tokenStatus) {
        this.tokenStatus = tokenStatus;
    }
}
