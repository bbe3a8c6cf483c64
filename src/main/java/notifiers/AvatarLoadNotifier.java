/*
 * Holds the observers of the avatar-load reply in one instance that lives for the whole process.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class AvatarLoadNotifier extends Observable {
    private static AvatarLoadNotifier instance;

    /**
     * synchronized, so two threads making the first call still get the same object.
     */
    public static synchronized AvatarLoadNotifier getInstance() {
        if (instance == null) {
            instance = new AvatarLoadNotifier();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // The flag is cleared again once notifyObservers finishes, so each post must set it.
        setChanged();
        notifyObservers(data);
    }
}
