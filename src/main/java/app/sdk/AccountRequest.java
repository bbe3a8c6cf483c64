/*
 * Holds request data: three values fixed at construction, the response type read back as
 * AccountResponse, and a key name that is the same constant for every instance.
 */
package app.sdk;

import app.tortanix.payload.AccountResponse;

import java.util.UUID;

/**
 * A request for the account of a registered device.
 */
final class AccountRequest implements TypedRequest {
    private final UUID deviceId;
    private final boolean shouldFail;
    private final boolean forceRefresh;

    AccountRequest(UUID deviceId, boolean shouldFail, boolean forceRefresh) {
        this.deviceId = deviceId;
        this.shouldFail = shouldFail;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Package-private and not part of TypedRequest, so only code in this package reads it.
     */
    boolean shouldFail() {
        return shouldFail;
    }

    @Override
    public boolean forceRefresh() {
        return forceRefresh;
    }

    @Override
    public Class getResponseType() {
        return AccountResponse.class;
    }

    @Override
    public String getKeyName() {
        return "access.enroll.account_id";
    }
}
