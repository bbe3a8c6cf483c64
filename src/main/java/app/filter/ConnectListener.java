package app.filter;

/**
 * A request to connect this device to an account it already holds.
 */
public class ConnectListener extends CartActionListener {
    @Override
    public boolean isConnected() {
        return true;
    }
}
