/*
 * Single Observable through which the TSR-list reply reaches registered screens.
 */
package observables;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class TsrListObservable extends Observable {
    /**
     * Kept for the whole process; an observer stays registered until deleteObserver is called with
     * it.
     */
    private static TsrListObservable instance;

    public static synchronized TsrListObservable getInstance() {
        if (instance == null) {
            instance = new TsrListObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // The flag is set so the following notify is not skipped.
        setChanged();
        notifyObservers(data);
    }
}
