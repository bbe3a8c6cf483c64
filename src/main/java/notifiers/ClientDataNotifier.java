/*
 * Relay for the client-data reply, one instance per process.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ClientDataNotifier extends Observable {
    private static ClientDataNotifier instance;

    /**
     * Created on the first request rather than when the class loads.
     */
    public static synchronized ClientDataNotifier getInstance() {
        if (instance == null) {
            instance = new ClientDataNotifier();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Observers receive a plain Object and must cast it; notifyObservers clears the changed
        // flag after the round.
        setChanged();
        notifyObservers(data);
    }
}
