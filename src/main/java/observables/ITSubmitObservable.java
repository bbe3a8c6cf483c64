/*
 * Shared Observable for the IT-submit reply; it stores no reply, only the set of observers.
 */
package observables;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ITSubmitObservable extends Observable {
    private static ITSubmitObservable instance;

    public static synchronized ITSubmitObservable getInstance() {
        if (instance == null) {
            instance = new ITSubmitObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Each post notifies, even when the value equals the previous one.
        setChanged();
        notifyObservers(data);
    }
}
