/*
 * Opens the app-private SharedPreferences file that holds the SDK's settings; each Setting reads
 * and writes its own key through the package-visible preferences field.
 */
package co.rallaro.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings store: the SharedPreferences that every Setting reads and writes.
 */
public class Settings {

    final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences("co.rallaro.sdk.settings", Context.MODE_PRIVATE);
    }
}
