/*
 * Shared Observable for the QR-code reply, created lazily and kept for the life of the process.
 */
package notifiers;

import java.util.Observable;

/**
 * The screens that wait for this reply register here; ApiManager posts it.
 */
public class QrCodeNotifier extends Observable {
    private static QrCodeNotifier instance;

    public static synchronized QrCodeNotifier getInstance() {
        if (instance == null) {
            instance = new QrCodeNotifier();
        }
        return instance;
    }

    /**
     * Hands the reply (null for a failed call) to every registered observer.
     */
    public void post(Object data) {
        // Observers are notified from a snapshot, so one that unregisters during its update does
        // not disturb the round.
        setChanged();
        notifyObservers(data);
    }
}
