package app.sdk;

import common.Checkable;

/**
 * A request that names its response type and its key
 */
public interface TypedRequest extends Checkable {

    /**
     * For EnrollmentConnectedRequest this is EnrollmentResponse.class.
     */
    Class getResponseType();

    String getKeyName();
}
