package com.mellarel.security.mobileaccess;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;

import rx.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Tracks the created and resumed activities
 */
class DefaultActivityMonitoringService implements ActivityMonitoringService, Application.ActivityLifecycleCallbacks {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultActivityMonitoringService.class);

    private final Handler mHandler;
    private final PublishSubject mApplicationEnteredForegroundSubject = PublishSubject.create();
    private final PublishSubject mApplicationEnteredBackgroundSubject = PublishSubject.create();
    /**
     * Ordered by creation, with the most recently created or resumed activity last. Entries leave
     * only on destroy.
     */
    private final List<Activity> mCreatedActivities = new ArrayList<Activity>();
    /**
     * Resumed activities that the delayed pause handler has not yet removed.
     */
    private final List<Activity> mActiveActivities = new ArrayList<Activity>();
    /**
     * Runnables waiting for the first created activity; each one runs once, then is dropped.
     */
    private final List<Runnable> mActivityExistRunnables = new ArrayList<Runnable>();

    public DefaultActivityMonitoringService(Application application) {
        // Use the main looper so the handler runs on the main thread
        mHandler = new Handler(application.getMainLooper());

        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Makes the NokNok fingerprint dialog non-cancelable. The activity is matched by its class name.
     */
    private static void improveNokNokFingerprintUsability(Activity activity) {
        final String FINGERPRINT_ACTIVITY_CLASSNAME = "com.noknok.android.client.asm.authui.fps.FpActivity";
        if (!FINGERPRINT_ACTIVITY_CLASSNAME.equalsIgnoreCase(activity.getClass().getName())) {
            return;
        }

        final Fragment fpActivityFragment = activity.getFragmentManager().findFragmentById(0);
        if (!(fpActivityFragment instanceof DialogFragment)) {
            return;
        }

        ((DialogFragment) fpActivityFragment).setCancelable(false);
    }

    @Override public Observable applicationEnteredBackground() {
        return mApplicationEnteredBackgroundSubject;
    }

    @Override public Observable applicationEnteredForeground() {
        return mApplicationEnteredForegroundSubject;
    }

    @Override public Activity getCurrentActivity() {
        // Throws before any activity is created, and again once every created activity is
        // destroyed.
        if (mCreatedActivities.isEmpty()) {
            throw new FatalError("ReaderActivity has not been successfully restarted");
        }

        // The most recently created or resumed activity is at the end
        return mCreatedActivities.get(mCreatedActivities.size() - 1);
    }

    @Override public boolean hasActiveActivity() {
        // Counts created activities, not resumed ones, so this stays true while all are paused.
        return !mCreatedActivities.isEmpty();
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added before the queued runnables run, so getCurrentActivity inside them returns this
        // activity.
        mCreatedActivities.add(activity);

        // Avoiding ConcurrentModificationException by copying the collection and clearing the original
        List<Runnable> runnableList = new ArrayList<Runnable>(mActivityExistRunnables);
        mActivityExistRunnables.clear();

        // Loop through each runnable and execute
        for (Runnable runnable : runnableList) {
            // A runnable that calls whenActivityExists here runs the new one at once, because the
            // list is already non-empty.
            runnable.run();
        }
    }

    @Override public void onActivityDestroyed(Activity activity) {
        mCreatedActivities.remove(activity);
    }

    @Override public void onActivityPaused(final Activity activity) {
        // Delayed so that switching between activities does not report entering the background
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActiveActivities.remove(activity);
                if (mActiveActivities.size() == 0) {
                    LOG.info("applicationEnteredBackground (lastActivity={})", activity);
                    mApplicationEnteredBackgroundSubject.onNext(activity);
                }
            }
        }, 500);
    }

    @Override public void onActivityResumed(Activity activity) {
        // Add the just resumed event on the end so the beginning of the collection is the
        // first created activity and the end of the collection is the most recently resumed
        mCreatedActivities.remove(activity);
        mCreatedActivities.add(activity);
        mActiveActivities.add(activity);
        // Fires only on the change from no active activity to one.
        if (mActiveActivities.size() == 1) {
            LOG.info("applicationEnteredForeground (newActivity={})", activity);
            mApplicationEnteredForegroundSubject.onNext(activity);
        }
        // Runs on every resume, so a recreated dialog is made non-cancelable again.
        improveNokNokFingerprintUsability(activity);
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override public void onActivityStarted(Activity activity) {

    }

    @Override public void onActivityStopped(Activity activity) {

    }

    @Override public void whenActivityExists(Runnable activityExistRunnable) {
        // Runs immediately on the calling thread when an activity exists; otherwise the runnable
        // waits for the next onActivityCreated.
        if (mCreatedActivities.isEmpty()) {
            mActivityExistRunnables.add(activityExistRunnable);
        } else {
            activityExistRunnable.run();
        }
    }
}
