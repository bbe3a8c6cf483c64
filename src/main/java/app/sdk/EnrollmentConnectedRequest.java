package app.sdk;

import app.tortanix.payload.EnrollmentResponse;

import java.util.UUID;

import validation.Validator;

/**
 * Equality and hash add the enrollment request to the account and device ids.
 */
class EnrollmentConnectedRequest extends AccountDeviceRequest implements TypedRequest {

    private final EnrollmentRequest enrollmentRequest;

    /**
     * Instantiates a new request for a device and an account together with an enrollment request.
     *
     * @param deviceId          The device's universally unique ID
     * @param accountId         The account's universally unique ID
     * @param enrollmentRequest The enrollment request, which also tells whether the device is connected
     */
    public EnrollmentConnectedRequest(UUID deviceId, UUID accountId, EnrollmentRequest enrollmentRequest) {
        super(deviceId, accountId);
        this.enrollmentRequest = Validator.requireNotNull(enrollmentRequest, "Enrollment request must not be null");
    }

    public boolean isConnected() {
        // The connected state comes only from the wrapped enrollment request.
        return enrollmentRequest.isConnected();
    }

    @Override
    public Class getResponseType() {
        return EnrollmentResponse.class;
    }

    public EnrollmentRequest getEnrollmentRequest() {
        return enrollmentRequest;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof EnrollmentConnectedRequest)) {
            return false;
        }

        EnrollmentConnectedRequest request = (EnrollmentConnectedRequest) obj;

        return super.equals(request) && this.enrollmentRequest.equals(request.enrollmentRequest);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ enrollmentRequest.hashCode();
    }

    @Override
    public String toString() {
        // With ids A, D and request R this gives "AlEnrollmentConnectedRequest {A,  D, R,  true}",
        // with two spaces after the first and third commas.
        return "AlEnrollmentConnectedRequest {" +
                accountId + ",  " +
                deviceId + ", " +
                enrollmentRequest + ",  " +
                isConnected() +
                "}";
    }

    @Override
    public String getKeyName() {
        // The same constant is used for every instance, whatever the ids.
        return ("access.enroll.connected_account_id");
    }
}
