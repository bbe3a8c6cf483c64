package app.filter;

/**
 * A request to connect this device to an account it already holds.
 */
public class ConnectListener extends EnrollDeviceRequest {
    @Override
    public boolean isConnected() {
        return true;
    }
}
