/*
 * Keeps the application context in a static instance so code that is not injected can reach it.
 */
package com.dalteza.fusionapplication.common.base;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {

    private final Context appContext;

    @SuppressLint("StaticFieldLeak")
    private static AppContextHolder instance;

    AppContextHolder(Context context) {
        this.appContext = context.getApplicationContext();
        // getInstance returns null until a holder has been constructed. Each new holder replaces
        // the previous one, so the most recent construction wins.
        instance = this;
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    // Kotlin callers read it as appContext.
    public Context getAppContext() {
        return appContext;
    }
}
