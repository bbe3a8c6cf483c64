/*
 * Runs one Bluetooth LE scan at a time and shares its results through a single subject. scan
 * starts a scan only when needed and otherwise hands back the running one; stop halts the current
 * scanner.
 */
package app.sdk;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import io.reactivex.Observable;

import app.scanner.BleScanner;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

class BleScanService implements ScanService {
    private BleScanner bleScanner;
    private PublishSubject subject;
    private ReentrantLock lock = new ReentrantLock();
    private AtomicReference<WeakReference<Context>> scanContext = new AtomicReference(new WeakReference(null));

    BleScanService() {
    }

    /**
     * A positive timeout starts a timed scan, and zero or less starts an open-ended one. The
     * timeout is ignored when an existing scan is reused. Returning subject.hide() lets callers
     * subscribe without being able to emit.
     */
    public Observable scan(int timeout) {
        this.lock.lock();

        Observable observable;
        try {
            SdkSession session = AccessSdk.getSession();
            // a new scan is started when none runs yet or the session's context changed
            if (this.subject == null || ((WeakReference) this.scanContext.get()).get() != ((DeviceSession) session).getContext()) {
                this.subject = PublishSubject.create();
                Context context = ((DeviceSession) session).getContext();
                this.scanContext = new AtomicReference(new WeakReference(context));
                this.bleScanner = new BleScanner(((DeviceSession) session).getContext(), new SearchResultEmitter(this.scanContext, this.subject));
                if (timeout > 0) {
                    this.bleScanner.startScanWithTimeout(timeout);
                } else {
                    this.bleScanner.startScan();
                }
            }

            observable = this.subject.hide();
        } finally {
            this.lock.unlock();
        }

        return observable;
    }

    public void stop() {
        // Reads the field once so the null check and stopScan use the same scanner even if scan
        // replaces it concurrently, since stop does not take the lock.
        BleScanner scanner = this.bleScanner;
        if (scanner != null) {
            scanner.stopScan();
        }

    }
}
