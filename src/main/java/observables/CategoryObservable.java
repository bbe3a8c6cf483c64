/*
 * Single shared Observable for the category reply, made on first use and never replaced.
 */
package observables;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class CategoryObservable extends Observable {
    private static CategoryObservable instance;

    public static synchronized CategoryObservable getInstance() {
        if (instance == null) {
            instance = new CategoryObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // An observer added while a post is running misses that post, because the round works from
        // a snapshot.
        setChanged();
        notifyObservers(data);
    }
}
