/*
 * A lazily created, process-wide Observable. Observers added to getInstance() receive whatever
 * post passes.
 */
package events;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class WalkthroughEvent extends Observable {
    private static WalkthroughEvent instance;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized WalkthroughEvent getInstance() {
        if (instance == null) {
            instance = new WalkthroughEvent();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers(data);
    }
}
