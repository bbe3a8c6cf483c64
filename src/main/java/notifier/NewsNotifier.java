/*
 * Single shared Observable for the news reply; nothing is stored, so a screen that registers after
 * a post never sees that reply.
 */
package notifier;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class NewsNotifier extends Observable {
    private static NewsNotifier instance;

    public static synchronized NewsNotifier getInstance() {
        if (instance == null) {
            instance = new NewsNotifier();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // notifyObservers skips everyone unless this flag is set.
        setChanged();
        notifyObservers(data);
    }
}
