/*
 * Two static accessors over RxJava schedulers: the shared io pool for blocking work and the
 * Android main thread for results.
 */
package threading;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Where the offline-lock SDK does its work (background) and hands results back (foreground).
 */
public final class AppSchedulers {

    private AppSchedulers() {
    }

    public static Scheduler background() {
        return Schedulers.io();
    }

    public static Scheduler foreground() {
        return AndroidSchedulers.mainThread();
    }
}
