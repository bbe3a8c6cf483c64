package com.mellarel.security.mobileaccess;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** Runs work on the Android main thread. */
final class AndroidMainThreadScheduler {
    private static final Scheduler INSTANCE = Schedulers.from(new java.util.concurrent.Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    });

    private AndroidMainThreadScheduler() {
    }

    static Scheduler instance() {
        return INSTANCE;
    }
}
