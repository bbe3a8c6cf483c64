/*
 * Gives KSAppPreference typed static reads and writes on the app's SharedPreferences, with one
 * method per value type plus remove and clear. The class is package-private, so only classes in
 * this package can call it. Every write goes through commit.
 */
package com.dallanex.kastlesdk.storage.preference;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * All values live in one file, "ks_native_app_prefs", opened with mode 0 (MODE_PRIVATE). Each call
 * fetches DallanexManager's app context afresh. If the context is null, writes are silently skipped,
 * getters return the given default, and remove and clear return false.
 */
class KSSharedPrefsUtil {
    static void putString(String key, String value) {
        Context appContext = DallanexManager.getInstance().getAppContext();

        if (appContext != null) {
            // commit writes synchronously and returns only after the change is saved; the same
            // holds for every put method below.
            appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    static String getString(String key, String defaultValue) {
        Context appContext = DallanexManager.getInstance().getAppContext();
        return appContext != null ? appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).getString(key, defaultValue) : defaultValue;
    }

    /**
     * Each key must always be read with the type it was written with. For example,
     * SharedPreferences throws ClassCastException when getInt meets a key that holds a string.
     */
    static int getInt(String key, int defaultValue) {
        Context appContext = DallanexManager.getInstance().getAppContext();
        return appContext != null ? appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).getInt(key, defaultValue) : defaultValue;
    }

    static void putInt(String key, int value) {
        Context appContext = DallanexManager.getInstance().getAppContext();

        if (appContext != null) {
            appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        }
    }

    static long getLong(String key, long defaultValue) {
        Context appContext = DallanexManager.getInstance().getAppContext();
        return appContext != null ? appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).getLong(key, defaultValue) : defaultValue;
    }

    static void putLong(String key, long value) {
        Context appContext = DallanexManager.getInstance().getAppContext();

        if (appContext != null) {
            appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
        }
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        Context appContext = DallanexManager.getInstance().getAppContext();
        return appContext != null ? appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).getBoolean(key, defaultValue) : defaultValue;
    }

    static void putBoolean(String key, boolean value) {
        Context appContext = DallanexManager.getInstance().getAppContext();

        if (appContext != null) {
            appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    static boolean remove(String key) {
        Context appContext = DallanexManager.getInstance().getAppContext();

        if (appContext != null) {
            // Returns commit's result, which is true after a successful write even when the key
            // did not exist.
            return appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).edit().remove(key).commit();
        }

        return false;
    }

    static void putStringSet(String key, Set<String> set) {
        Context appContext = DallanexManager.getInstance().getAppContext();

        if (appContext != null) {
            // A null set removes the key, which is what happens when saveOrUpdateMorningAlarmIds
            // is handed null.
            appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).edit().putStringSet(key, set).commit();
        }
    }

    static Set<String> getStringSet(String key) {
        Context appContext = DallanexManager.getInstance().getAppContext();

        // The default is a new empty LinkedHashSet on each call, so the result is never null. When
        // the key exists, the returned set is the preferences' own instance and must not be
        // modified.
        return appContext != null ? appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).getStringSet(key, new LinkedHashSet<String>()) : new LinkedHashSet<String>();
    }

    static boolean clear() {
        Context appContext = DallanexManager.getInstance().getAppContext();
        if (appContext != null) {
            // Empties the whole file in one commit, not just the keys of one feature, and returns
            // commit's result.
            return appContext.getSharedPreferences("ks_native_app_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        }

        return false;
    }
}
