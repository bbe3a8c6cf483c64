// Part of the backend stand-in (see BackendServer): the in-memory store, seeded from the data file.
// Keys starting with "_" (PINs, owners, building of a record) stay on the server.
package com.london.fenchurch.dev.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    final JsonObject root;
    private int lastId = 1000;

    Store(JsonObject root) {
        this.root = root;
    }

    public static Store load(String file) throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    JsonObject obj(String name) {
        if (!root.has(name)) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : where(name, o -> value.equals(str(o, key)))) return o;
        return null;
    }

    JsonObject add(String name, JsonObject record) {
        list(name).add(record);
        return record;
    }

    void remove(String name, JsonObject record) {
        list(name).remove(record);
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    JsonObject userByKey(String key) {
        return find("users", "_key", key);
    }

    /** A file the app downloads from the base URL (a document's url), as text. */
    String file(String path) {
        JsonObject doc = find("documents", "url", path);
        return doc == null ? null : str(doc, "document_name") + "\n" + str(doc, "document_description") + "\n";
    }

    /** True when the record belongs to the building (or to every building). */
    static boolean inBuilding(JsonObject record, String building) {
        String own = str(record, "_building");
        return own == null || building == null || own.equals(building);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int fallback) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The record as the app sees it: a copy without the server's own "_" keys. */
    static JsonElement view(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(view(x));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
            if (!kv.getKey().startsWith("_")) out.add(kv.getKey(), view(kv.getValue()));
        }
        return out;
    }

    static JsonArray views(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject o : records) out.add(view(o));
        return out;
    }
}
