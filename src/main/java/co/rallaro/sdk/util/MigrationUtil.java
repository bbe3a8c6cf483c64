/*
 * One-time upgrade steps run against stored preferences. checkForMigration180 clears SDK caches
 * once for builds newer than 1.8.0 and records that it ran. checkForPreferencesMigration moves the
 * stored config and token from SharedPreferences into the Tray-based ProxySDKPreferences. It also
 * logs the contents of both stores before and after the move.
 */
package co.rallaro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import co.rallaro.sdk.BuildConfig;
import co.rallaro.sdk.ProxySDK;

import com.vdurmont.semver4j.Semver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.grandcentrix.tray.core.Preferences;

import timber.log.Timber;

public class MigrationUtil {
    private static String VERSION_1_8_0 = "1.8.0";
    public static void checkForMigration180(Context context) {
        boolean isExecuted = SharedPreferencesUtil.getMigration180(context);
        Semver versionSemver  =  new Semver(BuildConfig.VERSION_NAME);
        Semver migration180Semver = new Semver(VERSION_1_8_0);
        Timber.d("Current version detected: %s, migration to 1.8.0 executed: %s", BuildConfig.VERSION_NAME, isExecuted);
        // The comparison is strict, so version 1.8.0 itself never triggers it; for example, 1.9.2
        // with the flag unset invalidates caches, and the saved flag then blocks later runs.
        if(versionSemver.isGreaterThan(migration180Semver) && !isExecuted) {
            Timber.w("Invalidating caches in order to support new models");
            ProxySDK.invalidateCaches();
            SharedPreferencesUtil.saveMigration180(context, true);
        }
    }
    public static void checkForPreferencesMigration(Context context) {
        Timber.d("Checking for preferences migration from SharedPreferences to Tray");
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getSharedPreferences(context);
        if(sharedPreferences!=null) {
            // Copies getAll into a new map, giving a snapshot that the removals below do not
            // change.
            Map<String, ?> allOldPreferences = new HashMap<>(sharedPreferences.getAll());
            Timber.d(allOldPreferences.size() + " items in sharedPreferences: " + allOldPreferences.toString());
            Preferences trayPreferences = new ProxySDKPreferences(context);

            String oldConfig = SharedPreferencesUtil.getConfig(context);
            if (oldConfig != null) {
                Timber.d("config exists in SharedPreferences");
                boolean resConfig = trayPreferences.put("co.rallaro.sdk.tray.PREFERENCE_CONFIG_KEY", oldConfig);
                Timber.d("config put res: %s", resConfig);
                // The old value is removed only after a successful put, so a failed write leaves
                // it in place to be moved on a later call.
                if (resConfig) {
                    SharedPreferencesUtil.removeConfig(context);
                }
            }

            String oldToken = SharedPreferencesUtil.getToken(context);
            if (oldToken != null) {
                Timber.d("token exists in SharedPreferences");
                boolean resToken = trayPreferences.put("co.rallaro.sdk.tray.PREFERENCE_TOKEN_KEY", oldToken);
                Timber.d("token put res: %s", resToken);
                if (resToken) {
                    SharedPreferencesUtil.removeToken(context);
                }
            }

            List<?> preferenceList = new ArrayList<>(trayPreferences.getAll());
            Timber.d("imported " + preferenceList.size() + " items: " + preferenceList.toString());

            Map<String, ?> allOldPreferencesAfter = new HashMap<>(sharedPreferences.getAll());
            Timber.d(allOldPreferencesAfter.size() + " items in sharedPreferences: " + allOldPreferencesAfter.toString());
        }
    }
}
