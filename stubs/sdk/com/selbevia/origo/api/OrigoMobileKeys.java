// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
// The issuing service is a map in this process: addInvitation issues an invitation code with its keys,
// endpointSetup redeems one, and the redeemed code is kept in the app's preferences as the endpoint.
package com.selbevia.origo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrigoMobileKeys {
    private static final Map<String, List<OrigoMobileKey>> INVITATIONS = new HashMap<>();
    private static final String ENDPOINT = "endpoint_invitation";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SharedPreferences endpoint;

    OrigoMobileKeys(Context context) {
        endpoint = context.getSharedPreferences("origo_endpoint", Context.MODE_PRIVATE);
    }

    /** Issues an invitation code; separators and case in the code do not count. */
    public static void addInvitation(String invitationCode, OrigoMobileKey... keys) {
        synchronized (INVITATIONS) {
            INVITATIONS.put(normalize(invitationCode), new ArrayList<>(Arrays.asList(keys)));
        }
    }

    private static String normalize(String code) {
        return code == null ? "" : code.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
    }

    public void applicationStartup(OrigoMobileKeysCallback callback) {
        complete(callback, null);
    }

    public void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode) {
        String code = normalize(invitationCode);
        boolean issued;
        synchronized (INVITATIONS) {
            issued = INVITATIONS.containsKey(code);
        }
        if (issued) {
            endpoint.edit().putString(ENDPOINT, code).apply();
            complete(callback, null);
        } else {
            complete(callback, OrigoMobileKeysException.ErrorCode.INVALID_INVITATION_CODE);
        }
    }

    public void endpointUpdate(OrigoMobileKeysProgressCallback callback) {
        complete(callback, endpoint.contains(ENDPOINT) ? null : OrigoMobileKeysException.ErrorCode.ENDPOINT_NOT_SETUP);
    }

    public boolean isEndpointSetupComplete() throws OrigoMobileKeysException {
        return endpoint.contains(ENDPOINT);
    }

    public List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException {
        String code = endpoint.getString(ENDPOINT, null);
        if (code == null) {
            throw new OrigoMobileKeysException(OrigoMobileKeysException.ErrorCode.ENDPOINT_NOT_SETUP);
        }
        synchronized (INVITATIONS) {
            List<OrigoMobileKey> keys = INVITATIONS.get(code);
            return keys == null ? new ArrayList<>() : new ArrayList<>(keys);
        }
    }

    /** Results arrive later on the main thread, as from the device SDK. */
    private void complete(OrigoMobileKeysCallback callback, OrigoMobileKeysException.ErrorCode error) {
        handler.post(() -> {
            if (error == null) {
                callback.handleMobileKeysTransactionCompleted();
            } else {
                callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(error));
            }
        });
    }
}
