/*
 * Relay for the scan-menu reply, one instance per process.
 */
package observers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ScanMenuObservable extends Observable {
    /**
     * Static, so observers registered here stay referenced until they are removed.
     */
    private static ScanMenuObservable instance;

    public static synchronized ScanMenuObservable getInstance() {
        if (instance == null) {
            instance = new ScanMenuObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Every post sets the flag, so each call notifies, repeated values included.
        setChanged();
        notifyObservers(data);
    }
}
