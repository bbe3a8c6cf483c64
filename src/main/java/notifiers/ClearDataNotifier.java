/*
 * Shared Observable through which the clear-data reply reaches waiting screens, with post's
 * argument passed untouched.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ClearDataNotifier extends Observable {
    private static ClearDataNotifier instance;

    public static synchronized ClearDataNotifier getInstance() {
        if (instance == null) {
            instance = new ClearDataNotifier();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // setChanged runs on every post, so the same value posted twice notifies twice.
        setChanged();
        notifyObservers(data);
    }
}
