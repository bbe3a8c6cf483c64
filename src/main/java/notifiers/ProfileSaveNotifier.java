/*
 * Relay for the profile-save reply; posting from any thread runs all observers on that same
 * thread.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ProfileSaveNotifier extends Observable {
    private static ProfileSaveNotifier instance;

    /**
     * addObserver on this instance ignores an observer already registered, so a screen added twice
     * is called once.
     */
    public static synchronized ProfileSaveNotifier getInstance() {
        if (instance == null) {
            instance = new ProfileSaveNotifier();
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
