/*
 * Keeps one string setting under its key in the Settings preferences; get returns the stored
 * string, or the default when the key is absent.
 */
package co.rallaro.sdk.settings;

public class StringSetting extends Setting<String> {

    public StringSetting(Settings settings, String key, String defaultValue) {
        super(settings, key, defaultValue);
    }

    @Override
    public String get() {
        return settings.preferences.getString(key, defaultValue);
    }

    @Override
    protected void write(String value) {
        settings.preferences.edit().putString(key, value).apply();
    }
}
