/*
 * Relay for the building-data reply; MobileBuildingDataNotifier extends it but keeps its own
 * instance and observers.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class BuildingDataNotifier extends Observable {
    /**
     * The subclass declares its own field of this name, so the two getInstance methods return
     * different objects.
     */
    private static BuildingDataNotifier instance;

    public static synchronized BuildingDataNotifier getInstance() {
        if (instance == null) {
            instance = new BuildingDataNotifier();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
