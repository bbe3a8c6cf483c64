/*
 * Shared relay for this reply, one instance per process.
 */
package observable;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class DataObservable extends Observable {
    private static DataObservable instance;

    /**
     * The first caller creates it; later callers and racing threads get the same object.
     */
    public static synchronized DataObservable getInstance() {
        if (instance == null) {
            instance = new DataObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Sets the flag every time, so repeated posts always notify.
        setChanged();
        notifyObservers(data);
    }
}
