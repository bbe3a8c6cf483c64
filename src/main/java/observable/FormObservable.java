/*
 * Form reply relay: observers registered on the single instance receive the posted Object as
 * update's argument.
 */
package observable;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class FormObservable extends Observable {
    private static FormObservable instance;

    public static synchronized FormObservable getInstance() {
        if (instance == null) {
            instance = new FormObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // notifyObservers clears the flag once the round ends, so each post must set it again.
        setChanged();
        notifyObservers(data);
    }
}
