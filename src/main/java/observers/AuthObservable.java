/*
 * Relay for the auth reply: one shared instance that delivers synchronously to every observer
 * registered at post time.
 */
package observers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class AuthObservable extends Observable {
    private static AuthObservable instance;

    public static synchronized AuthObservable getInstance() {
        if (instance == null) {
            instance = new AuthObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Without this, notifyObservers does nothing; the flag is cleared after delivery.
        setChanged();
        notifyObservers(data);
    }
}
