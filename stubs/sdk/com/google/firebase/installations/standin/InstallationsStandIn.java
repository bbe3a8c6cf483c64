package com.google.firebase.installations.standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.installations.InstallationTokenResult;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Installations, which registers each installation with Google's servers and
 * has them issue its auth tokens (the app has no Firebase project there). Here the installation id
 * is made on the device and kept in the app's preferences, per Firebase app, until it is deleted;
 * each token is issued for that id and lasts an hour. Firebase Instance ID (the real library) asks
 * for both when it registers for push.
 */
public class InstallationsStandIn implements FirebaseInstallationsApi {
    private static final long TOKEN_LIFETIME = TimeUnit.HOURS.toMillis(1);
    private final SharedPreferences store;
    private final String key;

    InstallationsStandIn(FirebaseApp app) {
        store = app.getApplicationContext().getSharedPreferences("firebase_installations_stand_in", Context.MODE_PRIVATE);
        key = "fid|" + app.getPersistenceKey();
    }

    private synchronized String fid() {
        String fid = store.getString(key, null);
        if (fid == null) {
            fid = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(key, fid).apply();
        }
        return fid;
    }

    @Override
    public Task<String> getId() {
        return Tasks.forResult(fid());
    }

    @Override
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        long now = System.currentTimeMillis();
        return Tasks.forResult(InstallationTokenResult.builder()
                .setToken(fid() + "." + now)
                .setTokenCreationTimestamp(now)
                .setTokenExpirationTimestamp(now + TOKEN_LIFETIME)
                .build());
    }

    @Override
    public synchronized Task<Void> delete() {
        store.edit().remove(key).apply();
        return Tasks.forResult(null);
    }
}
