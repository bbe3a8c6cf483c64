/*
 * Shared Observable for scan results; post pushes its argument to the current observers on the
 * calling thread.
 */
package observers;

import java.util.Observable;

/**
 * The screens that wait for a scan result register here.
 */
public class ScanResultObservable extends Observable {
    private static ScanResultObservable instance;

    public static synchronized ScanResultObservable getInstance() {
        if (instance == null) {
            instance = new ScanResultObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // notifyObservers acts only when this flag is set.
        setChanged();
        notifyObservers(data);
    }
}
