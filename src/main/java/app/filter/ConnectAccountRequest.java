/*
 * Differs from its parent only in answering isConnected with true.
 */
package app.filter;

/**
 * A request to connect this device to an account it already holds.
 */
public class ConnectAccountRequest extends EnrollDeviceRequest {
    @Override
    public boolean isConnected() {
        return true;
    }
}
