package com.mellarel.security.mobileaccess;

import android.app.Activity;

import rx.Observable;

/** Follows the app's activities to know when it is in the foreground. */
interface ActivityMonitoringService {
    Observable applicationEnteredBackground();

    Observable applicationEnteredForeground();

    Activity getCurrentActivity();

    boolean hasActiveActivity();

    void whenActivityExists(Runnable activityExistRunnable);
}
