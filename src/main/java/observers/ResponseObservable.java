/*
 * Single shared channel for this reply; post's argument reaches each observer as update's second
 * parameter.
 */
package observers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ResponseObservable extends Observable {
    private static ResponseObservable instance;

    /**
     * Created lazily and never replaced for the life of the process.
     */
    public static synchronized ResponseObservable getInstance() {
        if (instance == null) {
            instance = new ResponseObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
