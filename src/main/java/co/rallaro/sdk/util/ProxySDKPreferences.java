package co.rallaro.sdk.util;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

import timber.log.Timber;

/**
 * Tray preferences storage
 */
public class ProxySDKPreferences extends TrayPreferences {

    /**
     * App's {@link Token} JSON serialized.
     */
    public static final String TRAY_PREFERENCE_TOKEN_KEY = "co.rallaro.sdk.tray.PREFERENCE_TOKEN_KEY";
    /**
     * Mobile Client Config JSON serialized.
     */
    public static final String TRAY_PREFERENCE_CONFIG_KEY = "co.rallaro.sdk.tray.PREFERENCE_CONFIG_KEY";

    /**
     * Create an access point to the ProxySDK storage for tray saved lightweight data
     *
     * @param context Application {@link Context}
     */
    public ProxySDKPreferences(Context context) {
        // Tray module "ProxySDKPreferences" at version 1. A new name points to separate storage,
        // and a higher version reaches onUpgrade, which does nothing here.
        super(context, "ProxySDKPreferences", 1);
    }

    @Override
    protected void onCreate(int initialVersion) {
        super.onCreate(initialVersion);
        Timber.d("ProxySDKPreferences onCreate");
    }

    /**
     * Left empty, so stored values carry over unchanged across version changes.
     */
    @Override
    protected void onUpgrade(int oldVersion, int newVersion) {
    }


    @Override
    protected void onDowngrade(int oldVersion, int newVersion) {
    }
}
