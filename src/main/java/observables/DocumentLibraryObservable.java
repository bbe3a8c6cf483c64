/*
 * One instance for the process collects the document-library observers; post delivers only to
 * those registered at that moment.
 */
package observables;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class DocumentLibraryObservable extends Observable {
    /**
     * Static and never cleared, so it keeps its observers reachable for as long as they stay
     * registered.
     */
    private static DocumentLibraryObservable instance;

    public static synchronized DocumentLibraryObservable getInstance() {
        if (instance == null) {
            instance = new DocumentLibraryObservable();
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
