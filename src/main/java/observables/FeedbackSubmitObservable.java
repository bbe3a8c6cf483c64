/*
 * Carries the feedback-submit reply to whichever screens are registered when it is posted.
 */
package observables;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class FeedbackSubmitObservable extends Observable {
    private static FeedbackSubmitObservable instance;

    /**
     * Synchronized lazy creation: racing first calls still yield one instance.
     */
    public static synchronized FeedbackSubmitObservable getInstance() {
        if (instance == null) {
            instance = new FeedbackSubmitObservable();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // The flag is set first, or notifyObservers returns at once.
        setChanged();
        notifyObservers(data);
    }
}
