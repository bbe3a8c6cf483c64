/*
 * Boolean setting stored in the Settings' SharedPreferences under its key; get returns
 * defaultValue until a value has been written.
 */
package co.rallaro.sdk.settings;

public class BooleanSetting extends Setting<Boolean> {

    public BooleanSetting(Settings settings, String key, boolean defaultValue) {
        super(settings, key, defaultValue);
    }

    @Override
    public Boolean get() {
        return settings.preferences.getBoolean(key, defaultValue);
    }

    @Override
    protected void write(Boolean value) {
        // A null value is stored as false.
        settings.preferences.edit().putBoolean(key, value != null && value).apply();
    }
}
