/*
 * Relay for the document-details reply; the argument passes through unchanged and untyped, so
 * observers must cast it.
 */
package observables;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class DocumentDetailsObservable extends Observable {
    private static DocumentDetailsObservable instance;

    public static synchronized DocumentDetailsObservable getInstance() {
        if (instance == null) {
            instance = new DocumentDetailsObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Every observer runs on the caller's thread before this returns.
        setChanged();
        notifyObservers(data);
    }
}
