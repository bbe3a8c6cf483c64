/*
 * Shared Observable for the card-list reply, created on the first getInstance call.
 */
package observers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class CardListObservable extends Observable {
    private static CardListObservable instance;

    public static synchronized CardListObservable getInstance() {
        if (instance == null) {
            instance = new CardListObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Delivery uses a copy of the observer list, so observers may unregister inside update.
        setChanged();
        notifyObservers(data);
    }
}
