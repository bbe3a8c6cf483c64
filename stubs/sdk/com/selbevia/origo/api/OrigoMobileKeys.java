// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
// The issuing service is a map in this process: addInvitation issues an invitation code with its keys,
// endpointSetup redeems one, and the redeemed codes are kept in the app's preferences as the endpoint,
// which holds the keys of every invitation redeemed on it.
package com.selbevia.origo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
            Set<String> codes = new HashSet<>(endpoint.getStringSet(ENDPOINT, new HashSet<>()));
            codes.add(code);
            endpoint.edit().putStringSet(ENDPOINT, codes).apply();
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
        Set<String> codes = endpoint.getStringSet(ENDPOINT, null);
        if (codes == null) {
            throw new OrigoMobileKeysException(OrigoMobileKeysException.ErrorCode.ENDPOINT_NOT_SETUP);
        }
        Map<String, OrigoMobileKey> keys = new LinkedHashMap<>(); // a card issued twice is one key
        synchronized (INVITATIONS) {
            for (String code : codes) {
                for (OrigoMobileKey key : INVITATIONS.getOrDefault(code, new ArrayList<>())) keys.putIfAbsent(key.getCardNumber(), key);
            }
        }
        return new ArrayList<>(keys.values());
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
