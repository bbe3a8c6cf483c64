package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID, the push service's registration, which is not rebuilt here
 * (it registers with Google's servers, and the app has no Firebase project options). Each
 * Firebase app name gets one instance id for the life of the process, and its push token is
 * issued from it; the app hands that token to its own backend as it would a real one.
 */
public class FirebaseInstanceId {
    private static final Map<String, FirebaseInstanceId> INSTANCES = new HashMap<>();
    private final String id = UUID.randomUUID().toString();
    private final String token;

    private FirebaseInstanceId(String appName) {
        token = appName + ":" + id;
    }

    public static FirebaseInstanceId getInstance() {
        return getInstance(null);
    }

    /** A null app (no Firebase options, so initializeApp gave none) is the default app. */
    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        String name = app == null ? FirebaseApp.DEFAULT_APP_NAME : app.getName();
        FirebaseInstanceId instance = INSTANCES.get(name);
        if (instance == null) {
            instance = new FirebaseInstanceId(name);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
