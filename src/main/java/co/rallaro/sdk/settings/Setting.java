/*
 * Setting is the base for a typed setting: subclasses supply get and write against the shared
 * Settings, and set wraps write with change detection. Listeners live in a CopyOnWriteArrayList,
 * so a listener may unregister itself during a notification without breaking the loop.
 */
package co.rallaro.sdk.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One named value in Settings, with a default, that tells its listeners when it is set to a new
 * value.
 */
public abstract class Setting<T> {

    public interface OnSettingChangeListener<T> {
        void onSettingChanged(T value);
    }

    protected final Settings settings;
    protected final String key;
    protected final T defaultValue;
    private final List<OnSettingChangeListener<T>> listeners = new CopyOnWriteArrayList<>();

    protected Setting(Settings settings, String key, T defaultValue) {
        this.settings = settings;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public abstract T get();

    protected abstract void write(T value);

    public void set(T value) {
        // The old value must be read before write, because get reads the stored value.
        T old = get();
        write(value);
        // Listeners are told only when the value differs from the old one. Setting true when true
        // is already stored writes the value again but notifies no one.
        if (old == null ? value != null : !old.equals(value)) {
            for (OnSettingChangeListener<T> listener : listeners) {
                listener.onSettingChanged(value);
            }
        }
    }

    public void registerOnSettingChangeListener(OnSettingChangeListener<T> listener) {
        // Null listeners and a listener already registered are ignored, so each listener hears a
        // change at most once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterOnSettingChangeListener(OnSettingChangeListener<T> listener) {
        listeners.remove(listener);
    }
}
