/*
 * Process-wide relay for the avatar-change reply: post calls each observer's update on the posting
 * thread before it returns.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class AvatarChangeNotifier extends Observable {
    /**
     * Never reset, so registered observers stay referenced until they remove themselves.
     */
    private static AvatarChangeNotifier instance;

    public static synchronized AvatarChangeNotifier getInstance() {
        if (instance == null) {
            instance = new AvatarChangeNotifier();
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
