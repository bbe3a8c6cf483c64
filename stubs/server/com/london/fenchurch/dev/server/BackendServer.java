// Stands in for the app's own backend, which can't be had here: "<baseUrl>api.php" with a JSON
// "payload" (query parameter, form field or JSON body) whose "action" names the call, and the
// Retrofit HostApi calls under the same base. A small working server: data live in memory, seeded
// from stubs/server/backend-data.json, and every action reads and changes that store.
package com.london.fenchurch.dev.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendServer {
    /** The system property the app's ClientConfig reads for its base URL. */
    public static final String BASE_URL_PROPERTY = "fenchurch.baseUrl";
    private static final String DATA_FILE = "stubs/server/backend-data.json";
    static final Gson GSON = new Gson();
    /** The calls a device makes before it has a user; every other call needs a known user key. */
    private static final Set<String> OPEN_ACTIONS = new HashSet<>(Arrays.asList("getClientBuildings", "getClientTheme", "getWalkthrough"));

    /** One backend call: what a handler returns as data, or throws as an error reply. */
    interface Action {
        JsonElement run(Call call);
    }

    final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    private final MockWebServer http = new MockWebServer();

    public BackendServer(Store store) {
        this.store = store;
        CoreActions.register(this);
        BookingActions.register(this);
    }

    void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** Starts a server with the seed data on a free loopback port and points the app at it. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(Store.load(System.getProperty("fenchurch.serverData", DATA_FILE)));
        server.http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.serve(request);
            }
        });
        server.http.start(InetAddress.getByName("127.0.0.1"), freePortOfEarlierServer());
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        CardProvider.serve(server.store); // the card SDK's own calls
        return server;
    }

    /**
     * The app reads its base URL once a process, so a later server in the same process (the next
     * test class) takes the earlier one's port when that is free again; else any free port (0).
     */
    private static int freePortOfEarlierServer() {
        String earlier = System.getProperty(BASE_URL_PROPERTY, "");
        if (!earlier.matches("http://127\\.0\\.0\\.1:\\d+/app/")) return 0;
        int port = Integer.parseInt(earlier.substring("http://127.0.0.1:".length(), earlier.length() - "/app/".length()));
        try (ServerSocket probe = new ServerSocket()) {
            probe.setReuseAddress(true);
            probe.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            return port;
        } catch (IOException e) {
            return 0;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getPort() + "/app/";
    }

    public void stop() throws IOException {
        http.shutdown();
    }

    private MockResponse serve(RecordedRequest request) {
        String target = request.getPath() == null ? "/" : request.getPath();
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        String query = q < 0 ? "" : target.substring(q + 1);
        if (!path.startsWith("/app")) return new MockResponse().setResponseCode(404);
        // a country's endpoint (<base><code>/) serves what the base does, for that country
        java.util.regex.Matcher country = java.util.regex.Pattern.compile("/app/([A-Za-z]{2})(/.*)?").matcher(path);
        boolean inCountry = country.matches() && CoreActions.country(store, country.group(1)) != null;
        if (inCountry) path = "/app" + (country.group(2) == null ? "/" : country.group(2));
        String body = request.getBody().readUtf8();
        String contentType = String.valueOf(request.getHeader("Content-Type"));
        // a form body's payload wins over the address's, as POST data does over GET data in PHP's
        // request array (setServiceRequest sends only the action in the address)
        String payload = contentType.startsWith("application/x-www-form-urlencoded") ? param(body, "payload", true) : null;
        if (payload == null) payload = param(query, "payload", false);
        if (payload == null && body.trim().startsWith("{")) payload = body;
        if (path.startsWith("/app/img/")) return image();
        if (path.startsWith("/app/qr/")) return qr(path.substring("/app/qr/".length()).replace(".png", ""));
        if (path.startsWith("/app/avatars/")) return avatar(path.substring("/app/".length()));
        if (path.endsWith("/webview.php")) return page(param(query, "userkey", false));
        if (path.endsWith("/validate.php")) {
            synchronized (store) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body>" + CoreActions.confirmEmail(store, param(query, "token", false)) + "</body></html>");
            }
        }
        if (payload == null) {
            if ("GET".equals(request.getMethod()) && path.matches("/app/?")) {
                return json(CoreActions.configurations(this));
            }
            String file = store.file(path.substring("/app/".length()));
            JsonObject reader = store.userByKey(String.valueOf(request.getHeader("Authorization")));
            if (file != null && reader != null) { // the app's document tap: the document goes to the user's email
                synchronized (store) {
                    store.add("mails", CoreActions.o("to", Store.str(reader, "email"), "_user", Store.str(reader, "_key"), "subject", file.split("\n")[0], "sent", CoreActions.now()));
                }
                // its "data": null kept (GSON drops null members): ApiResponseParser.parseResponse reads the key
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(new com.google.gson.GsonBuilder().serializeNulls().create()
                        .toJson(envelope("success", 200, file.split("\n")[0] + " was sent to " + Store.str(reader, "email"), "download", JsonNull.INSTANCE)));
            }
            return file == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(file);
        }
        JsonObject payloadJson;
        try {
            payloadJson = JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(envelope("error", 400, "Invalid payload", "", JsonNull.INSTANCE));
        }
        Call call = new Call(store, payloadJson, request.getHeader("Authorization"), request.getHeader("Api-Version"), body);
        if (inCountry) call.country = country.group(1);
        return json(handle(call));
    }

    /** Runs one call against the store and wraps its result in the reply envelope. */
    private JsonObject handle(Call call) {
        String name = call.action();
        if ("integration".equals(name)) name = "integration:" + call.str("handler");
        Action action = actions.get(name);
        synchronized (store) {
            if (action == null) return envelope("error", 404, "Unknown action " + name, call.action(), JsonNull.INSTANCE);
            if (call.outdated()) {
                JsonObject reply = envelope("error", 513, "Please update the app", call.action(), JsonNull.INSTANCE);
                reply.addProperty("responseCode", 513);
                return reply;
            }
            try {
                if (!OPEN_ACTIONS.contains(name)) call.user();
                JsonElement data = action.run(call);
                JsonObject reply = envelope("success", call.statusCode, call.message, call.action(), data == null ? JsonNull.INSTANCE : imageUrls(data));
                for (Map.Entry<String, JsonElement> e : call.top.entrySet()) reply.add(e.getKey(), e.getValue());
                return reply;
            } catch (Call.Fail f) {
                return envelope("error", f.code, f.getMessage(), call.action(), JsonNull.INSTANCE);
            }
        }
    }

    /** A copy of a reply with the images the data name ("img/...") as full addresses of this server, where image() serves them. */
    private JsonElement imageUrls(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) return new JsonPrimitive(baseUrl() + e.getAsString());
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(imageUrls(x));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) out.add(kv.getKey(), imageUrls(kv.getValue()));
        return out;
    }

    static JsonObject envelope(String status, int code, String message, String action, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("status_code", String.valueOf(code));
        reply.addProperty("msg", message);
        if ("error".equals(status)) reply.addProperty("error_msg", message);
        else reply.addProperty("success_msg", message);
        reply.addProperty("apiname", action);
        reply.addProperty("responseCode", code);
        reply.add("data", data);
        return reply;
    }

    /** webview.php?userkey=..&action=getMyConciergeRequests: the user's requests as a page. */
    private MockResponse page(String userKey) {
        StringBuilder html = new StringBuilder("<html><body><h1>My requests</h1><ul>");
        synchronized (store) {
            for (JsonObject r : store.where("service_requests", r -> String.valueOf(userKey).equals(Store.str(r, "_user")))) {
                html.append("<li>").append(Store.str(r.getAsJsonObject("service"), "name")).append(": ").append(Store.str(r, "current_state")).append("</li>");
            }
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.append("</ul></body></html>").toString());
    }

    /** A profile picture a user uploaded (update_avatar), as the app sent it in Base64. */
    private MockResponse avatar(String path) {
        synchronized (store) {
            JsonObject user = store.find("users", "avatar", path);
            return user == null ? new MockResponse().setResponseCode(404) : new MockResponse().setHeader("Content-Type", "image/jpeg")
                    .setBody(new okio.Buffer().write(java.util.Base64.getMimeDecoder().decode(Store.str(user, "_avatar_data"))));
        }
    }

    /** The images the data name ("img/..."): one solid placeholder PNG. */
    private static MockResponse image() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) img.setRGB(x, y, 0x4A6A8A);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
    }

    /** qr/<hash>.png: a concierge request's code as a QR image, holding what the concierge's scanner reads (its id and hash). */
    private MockResponse qr(String hash) {
        JsonObject request;
        synchronized (store) {
            request = store.find("service_requests", "hash", hash);
        }
        if (request == null) return new MockResponse().setResponseCode(404);
        JsonObject content = CoreActions.o("QRtype", "concierge", "id", Store.str(request, "id"), "hash", hash);
        try {
            com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter().encode(content.toString(), com.google.zxing.BarcodeFormat.QR_CODE, 256, 256);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 256; x++) for (int y = 0; y < 256; y++) img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(JsonElement reply) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(reply));
    }

    /**
     * A parameter of a query or form body. In a query the app may send the JSON without
     * percent-encoding, so a '+' there stays a '+' (as in "+44") and a '%' not followed by two hex
     * digits stays a '%'; in a form body '+' is a space.
     */
    static String param(String query, String name, boolean form) {
        for (String pair : query.split("&(?=[A-Za-z_]+=|$)")) { // a Volley form body ends with an &
            if (!pair.startsWith(name + "=")) continue;
            String value = pair.substring(name.length() + 1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                if (ch == '%' && i + 2 < value.length() && value.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                    out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                } else if (ch == '+' && form) {
                    out.write(' ');
                } else {
                    int end = Character.isHighSurrogate(ch) && i + 1 < value.length() ? i + 2 : i + 1;
                    byte[] bytes = value.substring(i, end).getBytes(StandardCharsets.UTF_8);
                    out.write(bytes, 0, bytes.length);
                    i = end - 1;
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        return null;
    }

    /** Runs the server alone until killed: java ... BackendServer */
    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("backend stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
