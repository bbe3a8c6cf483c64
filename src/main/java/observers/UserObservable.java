/*
 * One shared Observable that broadcasts a reply to every registered observer; getInstance creates
 * it on the first call.
 */
package observers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class UserObservable extends Observable {
    private static UserObservable instance;

    public static synchronized UserObservable getInstance() {
        if (instance == null) {
            instance = new UserObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Without setChanged first, notifyObservers would skip every observer.
        setChanged();
        notifyObservers(data);
    }
}
