/*
 * Turns lifecycle events into a running flag in AppPreferences: start sets it, stop clears it, and
 * every other event leaves it unchanged.
 */
package com.dalteza.fusionapplication.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dalteza.fusionapplication.common.base.AppPreferences;

/**
 * Follows the whole process going to the foreground and the background, and records whether the
 * app is running, which a pending-state deep link reads to decide whether to open home.
 */
public class ApplicationObserver implements LifecycleEventObserver {
    private final Context context;

    public ApplicationObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // A fresh AppPreferences is built from the stored context on each event, so the observer
        // holds no preference state between calls.
        if (event == Lifecycle.Event.ON_START) {
            new AppPreferences(context).setAppRunning(true);
        } else if (event == Lifecycle.Event.ON_STOP) {
            new AppPreferences(context).setAppRunning(false);
        }
    }
}
