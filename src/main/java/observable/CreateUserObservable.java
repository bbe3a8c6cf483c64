/*
 * Channel for the create-user reply; the single instance keeps each registered observer until
 * deleteObserver removes it.
 */
package observable;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class CreateUserObservable extends Observable {
    private static CreateUserObservable instance;

    public static synchronized CreateUserObservable getInstance() {
        if (instance == null) {
            instance = new CreateUserObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Observers run synchronously, so post returns only after all of them have finished.
        setChanged();
        notifyObservers(data);
    }
}
