/*
 * Relay for the NPS-reason reply, one lazily created instance per process.
 */
package observables;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class NpsReasonObservable extends Observable {
    private static NpsReasonObservable instance;

    public static synchronized NpsReasonObservable getInstance() {
        if (instance == null) {
            instance = new NpsReasonObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Observers are called one after another on the posting thread, and post returns when the
        // last has finished.
        setChanged();
        notifyObservers(data);
    }
}
