// Stand-in for the Tray preferences library (net.grandcentrix.tray, not served): one module's
// key-value store, kept here in the app's SharedPreferences under the module name. Only the members
// the app calls.
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Preferences {

    private final SharedPreferences store;

    protected Preferences(Context context, String module, int version) {
        store = context.getApplicationContext().getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
        int stored = store.getInt("__tray_version", 0);
        if (stored == 0) {
            onCreate(version);
        } else if (stored < version) {
            onUpgrade(stored, version);
        } else if (stored > version) {
            onDowngrade(stored, version);
        }
        store.edit().putInt("__tray_version", version).commit();
    }

    protected void onCreate(int initialVersion) {
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    protected void onDowngrade(int oldVersion, int newVersion) {
    }

    public boolean put(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public boolean put(String key, long value) {
        return store.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    /**
     * Every stored entry as "key=value".
     */
    public java.util.Collection<String> getAll() {
        // Tray's own getAll returns TrayItem objects, not strings; this stub flattens each entry
        // to "key=value" and leaves out its "__tray" version entry.
        java.util.List<String> items = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, ?> e : store.getAll().entrySet()) {
            if (!e.getKey().startsWith("__tray")) items.add(e.getKey() + "=" + e.getValue());
        }
        return items;
    }

    public boolean remove(String key) {
        return store.edit().remove(key).commit();
    }
}
