/*
 * Process-wide Observable for the building-info reply: getInstance creates it on first use and
 * post hands its argument straight to every observer.
 */
package observable;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class BuildingInfoObservable extends Observable {
    private static BuildingInfoObservable instance;

    public static synchronized BuildingInfoObservable getInstance() {
        if (instance == null) {
            instance = new BuildingInfoObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Without setChanged, notifyObservers would call no one.
        setChanged();
        notifyObservers(data);
    }
}
