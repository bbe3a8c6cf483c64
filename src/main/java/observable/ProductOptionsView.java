package observable;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class ProductOptionsView extends Observable {
    private static ProductOptionsView instance;

    public static synchronized ProductOptionsView getInstance() {
        if (instance == null) {
            instance = new ProductOptionsView();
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
