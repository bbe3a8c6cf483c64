/*
 * Stand-in for the offline-lock SDK's server (app/sdk's AccountService and AccessRightsService):
 * a small HTTP server on this machine, its data in memory, seeded from seed.json beside this file.
 * It registers a device under the public key its request is signed with, makes the device's
 * account, links the account to the integration for the user whose id token it is given, and
 * hands that user's rights and, for the user's access token, one payload per lock of a right. A
 * payload is "lock address;expiry;HMAC-SHA256 of both under the lock's secret", which the lock
 * (LockStandIn) checks. Locks themselves are devices: not served here.
 */
package allegionserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AccessServerStandIn {

    /** The setting the SDK reads its server address from (AlSdkEnvironment). */
    public static final String BASE_URL_PROPERTY = "allegion.sdk.baseUrl";

    public final JsonObject seed;
    private final Map<String, PublicKey> devices = new ConcurrentHashMap<>();
    private final Map<String, String> accountDevices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> deviceUsers = new ConcurrentHashMap<>();
    private HttpServer server;

    public AccessServerStandIn() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/allegionserver/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on a free loopback port and points the SDK at it. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    /** The secret a lock checks its payloads with. */
    public String lockSecret(String address) {
        return seed.getAsJsonObject("locks").get(address).getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonObject reply = new JsonObject();
        int status = 200;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String device = auth == null ? null : auth.replace("Device ", "");
        try {
            if (!seed.get("subscriptionKey").getAsString().equals(exchange.getRequestHeaders().getFirst("Subscription-Key"))) {
                status = 401;
            } else if (path.length == 4 && path[3].equals("mobiledevices")) {
                PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(
                        Base64.getDecoder().decode(json(body).get("publicKey").getAsString())));
                if (!signed(exchange, body, key)) {
                    status = 403;
                } else {
                    String id = UUID.randomUUID().toString();
                    devices.put(id, key);
                    reply.addProperty("deviceId", id);
                }
            } else if (device == null || !devices.containsKey(device)) {
                status = 401;
            } else if (path.length == 4 && path[3].equals("accounts")) {
                String account = UUID.randomUUID().toString();
                accountDevices.put(account, device);
                reply.addProperty("accountId", account);
            } else if (path.length == 7 && path[5].equals("connectedaccounts")) {
                status = link(exchange, body, device, path[4], path[6], reply);
            } else if (path.length == 4 && path[3].equals("rights") && deviceUsers.containsKey(device)) {
                JsonArray rights = new JsonArray();
                for (JsonElement right : deviceUsers.get(device).getAsJsonArray("rights")) {
                    JsonObject item = new JsonObject();
                    item.add("rightId", right.getAsJsonObject().get("rightId"));
                    item.add("deviceTypes", right.getAsJsonObject().get("deviceTypes"));
                    rights.add(item);
                }
                reply.add("rights", rights);
            } else if (path.length == 4 && path[3].equals("accesspayloads") && deviceUsers.containsKey(device)) {
                status = payloads(json(body), deviceUsers.get(device), reply);
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private int link(HttpExchange exchange, byte[] body, String device, String account, String integration, JsonObject reply) throws Exception {
        if (!device.equals(accountDevices.get(account)) || !signed(exchange, body, devices.get(device))) return 403;
        if (!seed.get("integrationId").getAsString().equals(integration)) return 404;
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("idToken").getAsString().equals(json(body).get("idToken").getAsString())) {
                deviceUsers.put(device, user.getAsJsonObject());
                reply.addProperty("accountId", account);
                reply.addProperty("integrationId", integration);
                return 200;
            }
        }
        return 400;
    }

    private int payloads(JsonObject request, JsonObject user, JsonObject reply) throws Exception {
        if (!user.get("accessToken").getAsString().equals(request.get("accessToken").getAsString())) return 401;
        JsonArray payloads = new JsonArray();
        for (JsonElement asked : request.getAsJsonArray("payloadRequests")) {
            for (JsonElement right : user.getAsJsonArray("rights")) {
                JsonObject r = right.getAsJsonObject();
                String type = asked.getAsJsonObject().get("deviceType").getAsString();
                if (!r.get("rightId").equals(asked.getAsJsonObject().get("rightId")) || !r.getAsJsonArray("deviceTypes").toString().contains("\"" + type + "\"")) continue;
                for (JsonElement lock : r.getAsJsonArray("locks")) {
                    String grant = lock.getAsString() + ";" + (System.currentTimeMillis() + 3600000L);
                    JsonObject payload = new JsonObject();
                    payload.addProperty("deviceType", type);
                    payload.addProperty("payload", Base64.getEncoder().encodeToString(
                            (grant + ";" + hmac(lockSecret(lock.getAsString()), grant)).getBytes(StandardCharsets.UTF_8)));
                    payloads.add(payload);
                }
            }
        }
        reply.add("payloads", payloads);
        return 200;
    }

    /** HMAC-SHA256 of the text under the secret, in hex. */
    public static String hmac(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static boolean signed(HttpExchange exchange, byte[] body, PublicKey key) throws Exception {
        String signature = exchange.getRequestHeaders().getFirst("Device-Signature");
        if (signature == null) return false;
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(body);
        return verifier.verify(Base64.getDecoder().decode(signature));
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
