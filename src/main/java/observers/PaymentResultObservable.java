/*
 * Process-wide relay for the payment-result reply; no result is kept, so only screens registered
 * at post time are told.
 */
package observers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class PaymentResultObservable extends Observable {
    private static PaymentResultObservable instance;

    /**
     * synchronized guards the null check, so concurrent first calls create one instance.
     */
    public static synchronized PaymentResultObservable getInstance() {
        if (instance == null) {
            instance = new PaymentResultObservable();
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
