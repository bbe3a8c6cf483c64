package app.sdk;

import common.RefreshableRequest;

/**
 * A request that names its response type and its key
 */
public interface TypedRequest extends RefreshableRequest {

    /**
     * For EnrollmentConnectedRequest this is EnrollmentResponse.class.
     */
    Class getResponseType();

    String getKeyName();
}
