/*
 * Reacts to system broadcasts by initializing the SDK. After a boot or a replacement of this app's
 * package, it restarts services when a stored OAuth token loads. In that case geofencing is
 * restarted, and BLE services restart only while the signal setting is enabled.
 */
package co.rallaro.sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.util.MigrationUtil;

import timber.log.Timber;

public class SystemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Timber.i("Intent received");
        // Initialization runs for every broadcast, even when the intent or its action is null.
        ProxySDK.init(context);
        if (ProxySDK.getComponent() != null && intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            Timber.i("Action received: %s", action);

            boolean bootComplete = false;
            // ACTION_LOCKED_BOOT_COMPLETED exists from API 24 onward, so on older releases
            // bootComplete stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bootComplete = action.equals(Intent.ACTION_LOCKED_BOOT_COMPLETED);
            }

            // A package replacement runs the migration check first, then also reaches the restart
            // branch below.
            if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                MigrationUtil.checkForMigration180(context);
            }

            // Any other action, or a token that fails to load, ends the handling here.
            if ((action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                    bootComplete ||
                    action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) &&
                    ProxySDK.getComponent().oAuthResolver().loadToken() != null) {
                    Timber.i("SystemReceiver already auth");
                    ProxySDK.startGeoFencesService();
                    // BLE services get the application context rather than the receiver's context.
                    if(ProxySDK.getComponent().signalEnabledSetting().get()){
                        ProxySDK.startBleServices(context.getApplicationContext(), false, null, null);
                    }
            }

        }
    }
}
