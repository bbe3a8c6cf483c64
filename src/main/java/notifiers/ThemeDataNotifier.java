/*
 * One process-wide channel for the theme-data reply, holding no value of its own.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ThemeDataNotifier extends Observable {
    private static ThemeDataNotifier instance;

    public static synchronized ThemeDataNotifier getInstance() {
        if (instance == null) {
            instance = new ThemeDataNotifier();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Nothing is cached, so a screen that registers after this post misses the reply.
        setChanged();
        notifyObservers(data);
    }
}
