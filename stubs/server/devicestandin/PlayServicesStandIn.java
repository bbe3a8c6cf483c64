// Stand-in for Google Play services on the device, in the part Firebase Instance ID (firebase-iid)
// talks to: its instance-ID service, which on a phone has Google's push servers issue a push token
// for each registration and takes the app's acknowledgement of each delivered message. Not rebuilt
// (a device program in front of Google's servers): install() puts the "com.google.android.gms"
// package in Robolectric's package manager, with the permission and the registration service the
// library looks for, and binds that service to a messenger that answers each token request (the
// same token for the same installation, sender and scope until it is deleted) and each
// acknowledgement. TestCbreApplication installs it before the app starts (tests and the launcher).
package devicestandin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayServicesStandIn {
    static final String PACKAGE = "com.google.android.gms";
    static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
    /** installation|sender|scope to the token issued for it */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private PlayServicesStandIn() { }

    public static void install(Application app) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = PACKAGE;
        gms.versionCode = 20_000_000; // a version that takes requests over its messenger
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = PACKAGE;
        gms.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(gms);
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".iid.InstanceIdService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(REGISTER));
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), PlayServicesStandIn::answer));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(REGISTER).setPackage(PACKAGE), service, messenger.getBinder());
    }

    /** A request: what it is in its data's "data", its id in arg1; the answer goes to replyTo under the same id. */
    private static boolean answer(Message request) {
        Bundle answer = new Bundle();
        if (request.getData().getBoolean("oneWay")) {
            answer.putBoolean("ack", true); // a delivered message acknowledged
        } else {
            Bundle asked = request.getData().getBundle("data");
            String key = asked.getString("appid") + "|" + asked.getString("sender") + "|" + asked.getString("scope");
            Bundle token = new Bundle();
            token.putString("registration_id", asked.containsKey("delete") ? TOKENS.remove(key)
                    : TOKENS.computeIfAbsent(key, k -> asked.getString("appid") + ":" + UUID.randomUUID()));
            answer.putBundle("data", token);
        }
        Message reply = Message.obtain();
        reply.arg1 = request.arg1;
        reply.setData(answer);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException gone) {
            // the app stopped listening
        }
        return true;
    }
}
