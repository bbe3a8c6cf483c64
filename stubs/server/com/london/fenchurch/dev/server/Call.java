// Part of the backend stand-in (see BackendServer): one request, its payload and its user.
package com.london.fenchurch.dev.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Call {
    final Store store;
    final JsonObject p;
    final String token;
    private final String appVersion;
    final String body;
    /** Top-level keys added beside status, msg and data. */
    final JsonObject top = new JsonObject();
    /** The country code of the endpoint called (see CoreActions.configurations), null for the bare base URL. */
    String country;
    int statusCode = 200;
    String message = "OK";

    /** An error reply: status "error" with status_code and error_msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public Call(Store store, JsonObject payload, String token, String appVersion, String body) {
        this.store = store;
        this.p = payload;
        this.token = token == null ? null : token.replaceFirst("^Bearer ", "");
        this.appVersion = appVersion;
        this.body = body == null ? "" : body;
    }

    String action() {
        return str("action");
    }

    String str(String key) {
        String v = Store.str(p, key);
        return v == null || v.isEmpty() ? null : v;
    }

    String need(String key) {
        String v = str(key);
        if (v == null) throw new Fail(400, "Missing " + key);
        return v;
    }

    int num(String key, int fallback) {
        return Store.num(p, key, fallback);
    }

    double dbl(String key) {
        try {
            return Double.parseDouble(str(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    JsonArray arr(String key) {
        JsonElement e = p.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ignored) {
                e = null;
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The signed-in user, or null for a key the store doesn't hold. */
    JsonObject userOrNull() {
        JsonObject user = store.userByKey(token);
        return user != null ? user : store.userByKey(str("userkey"));
    }

    /** The signed-in user; an unknown key gets the error reply. */
    JsonObject user() {
        JsonObject user = userOrNull();
        if (user == null) throw new Fail(401, "Unknown user, please register again");
        return user;
    }

    /** The building the request names, else the user's. */
    String building() {
        String b = str("buildingid");
        if (b == null) b = str("targetid");
        JsonObject user = userOrNull();
        return b != null ? b : Store.str(user, "_building");
    }

    boolean outdated() {
        String min = Store.str(store.obj("client"), "min_app_version");
        return appVersion != null && min != null && compareVersions(appVersion, min) < 0;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
