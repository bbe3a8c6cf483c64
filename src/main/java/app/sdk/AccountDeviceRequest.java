package app.sdk;

import java.util.UUID;

import validation.Validator;

abstract class AccountDeviceRequest {

    protected final UUID accountId;
    protected final UUID deviceId;

    /**
     * Instantiates a new request for a device and an account.
     *
     * @param deviceId  The device's universally unique ID
     * @param accountId The account's universally unique ID
     */
    public AccountDeviceRequest(UUID deviceId, UUID accountId) {
        // The account id is checked before the device id, so with both null the account message is
        // the one reported.
        this.accountId = Validator.requireNotNull(accountId, "Account Id must not be null");
        this.deviceId = Validator.requireNotNull(deviceId, "Device Id must not be null");
    }

    /**
     * Whether the device connects to an account it already holds.
     */
    public abstract boolean isConnected();

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof AccountDeviceRequest)) {
            return false;
        }

        AccountDeviceRequest request = (AccountDeviceRequest) obj;

        return this.accountId.equals(request.accountId) &&
                this.deviceId.equals(request.deviceId);
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so swapped ids give the same hash; equals still tells them apart.
        return (accountId.hashCode() ^ deviceId.hashCode());
    }

}
