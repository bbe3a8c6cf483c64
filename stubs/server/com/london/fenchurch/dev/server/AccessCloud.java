// Stands in for the account cloud of the door-access SDK (app/network/api/AccountService and
// PublicKeyService): a plain stand-in that creates accounts and devices in the backend stand-in's
// store and links connected accounts to known accounts; it holds no keys.
package com.london.fenchurch.dev.server;

import static com.london.fenchurch.dev.server.CoreActions.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;

final class AccessCloud {
    private AccessCloud() {
    }

    static boolean handles(String path) {
        return path.startsWith("/app/api/") || path.startsWith("/origin/publickeys");
    }

    static MockResponse serve(Store store, String path) {
        String[] parts = path.split("/");
        JsonObject reply;
        int code = 200;
        synchronized (store) {
            if (path.startsWith("/origin/publickeys")) {
                reply = o("keys", new JsonArray());
            } else if (path.equals("/app/api/accounts")) {
                reply = store.add("access_accounts", o("accountId", UUID.randomUUID().toString(), "connectedAccounts", new JsonArray()));
                code = 201;
            } else if (parts.length == 7 && "connectedaccounts".equals(parts[5])) {
                JsonObject account = store.find("access_accounts", "accountId", parts[4]);
                if (account == null) return new MockResponse().setResponseCode(404);
                account.getAsJsonArray("connectedAccounts").add(parts[6]);
                reply = o("accountId", parts[4], "integrationId", parts[6], "status", "connected");
            } else if (path.equals("/app/api/mobiledevices")) {
                reply = store.add("access_devices", o("deviceId", UUID.randomUUID().toString(), "status", "registered"));
                code = 201;
            } else {
                return new MockResponse().setResponseCode(404);
            }
        }
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(BackendServer.GSON.toJson(reply));
    }
}
