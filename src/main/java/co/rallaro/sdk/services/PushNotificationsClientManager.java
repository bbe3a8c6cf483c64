/*
 * Sets up Firebase for push messages and stores the device's FCM token in the SDK's
 * fcmTokenSetting. It prefers an already initialised FirebaseApp named "PROXY". If none is found,
 * it initialises the default app from the application context. Either way, setFcmToken fetches the
 * instance id asynchronously and saves its token.
 */
package co.rallaro.sdk.services;

import android.content.Context;

import co.rallaro.sdk.ProxySDK;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import timber.log.Timber;

public class PushNotificationsClientManager implements MarketAwarePushNotificationsClientManager {

    private static void initializeFcmAndSetToken(Context context, String senderId) {
        // Firebase initialization
        boolean fcmInstanceInitialized = false;
        // The loop stops at the first app named "PROXY". When one is found, the default app is not
        // touched.
        for (FirebaseApp firebaseApp : FirebaseApp.getApps(context)) {
            if (firebaseApp.getName().equals("PROXY")) {
                setFcmToken(firebaseApp);
                fcmInstanceInitialized = true;
                break;
            }
        }
        if (!fcmInstanceInitialized) {
            // Set default token for host app
            try {
                // Any exception from initializing or requesting the token here is logged, and the
                // stored token is left as it was.
                FirebaseApp firebaseApp = FirebaseApp.initializeApp(context.getApplicationContext());
                setFcmToken(firebaseApp);
            } catch (IllegalStateException e) {
                Timber.e(new Exception(e), "initializeFcmAndSetToken IllegalStateException FCM : %s", e.getMessage());
            } catch (Exception e) {
                Timber.e(new Exception(e), "initializeFcmAndSetToken Exception Initializing FCM: %s", e.getMessage());
            }
        }
    }

    /**
     * Retrieve the token and store it in the FCM token setting.
     */
    private static void setFcmToken(FirebaseApp firebaseApp) {
        // The listener runs later, on completion. An error is logged as a warning and a null
        // result is ignored, so the stored token changes only on success.
        FirebaseInstanceId.getInstance(firebaseApp).getInstanceId().addOnCompleteListener(task -> {
            if (task.getException() != null) {
                Timber.w(task.getException(), "Unable to retrieve FCM Firebase token");
            } else if (task.getResult() != null) {
                InstanceIdResult result = task.getResult();
                String newToken = result.getToken();
                ProxySDK.getComponent().fcmTokenSetting().set(newToken);
                // The token itself is written to the log only outside production.
                if (!ProxySDK.isProduction()) {
                    Timber.d("FCM Firebase token: %s", newToken);
                }
            }
        });
    }

    @Override
    public void init(Context context, String senderId) {
        initializeFcmAndSetToken(context, senderId);
    }
}
