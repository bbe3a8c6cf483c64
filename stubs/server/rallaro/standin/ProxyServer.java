// Stand-in for the access SDK's servers (sign-in service, access-control API, logs and traces):
// a small HTTP server on loopback, its data in memory, seeded from proxy-seed.json. It does the
// work of each call the SDK sends: e-mail codes, tokens, the user and their cards, presences.
// Tests and the launcher start it with ProxyServer.start(), which points the SDK at it through
// the "co.rallaro.sdk.baseUrl" system property.
package rallaro.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the SDK's HTTP calls from in-memory maps on one loopback server bound to a free port.
 * The server is built once by start(), which sets the base-URL property again on every call. Every
 * request passes through handle and route. Sign-in paths need no token, paths under /utils/ only
 * bump a counter, and all other paths must carry a Bearer access token that maps back to a seeded
 * user's e-mail before api answers them. authorize stores a zero-padded four-digit code and a
 * random link token for a known address. The token call spends one of these, or a refresh token,
 * once and issues a fresh hex access and refresh pair, so each refresh replaces the old refresh
 * token. Tests read what would have been mailed through lastCodeFor and linkTokenFor, and check
 * card changes and log traffic through cardStatus and logsReceived, while any runtime exception
 * during routing becomes a 500 with an error body.
 */
public final class ProxyServer {

    public static final String BASE_URL_PROPERTY = "co.rallaro.sdk.baseUrl";
    private static ProxyServer running;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    /** e-mail to user JSON */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> fixtures = new HashMap<>();
    /** e-mail to the last code sent there: the stand-in's outbox */
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    /** sign-in link token to e-mail */
    private final Map<String, String> links = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> publicKeys = new ConcurrentHashMap<>();
    private int logsReceived;

    /**
     * Starts the server once for this class loader and points the SDK at it.
     */
    public static synchronized ProxyServer start() {
        if (running == null) {
            try {
                running = new ProxyServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, running.baseUrl());
        return running;
    }

    private ProxyServer() throws IOException {
        try (InputStream in = new java.io.FileInputStream(System.getProperty("rallaro.seed", "stubs/server/rallaro/standin/proxy-seed.json"))) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement u : seed.getAsJsonArray("users")) {
                users.put(u.getAsJsonObject().get("email").getAsString(), u.getAsJsonObject());
            }
            for (JsonElement f : seed.getAsJsonArray("fixtures")) {
                fixtures.put(f.getAsJsonObject().get("id").getAsString(), f.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The code last e-mailed to this address, or null. */
    public String lastCodeFor(String email) {
        return outbox.get(email);
    }

    /** A sign-in link token for this address, as the e-mailed link carries it. */
    public String linkTokenFor(String email) {
        for (Map.Entry<String, String> e : links.entrySet()) {
            if (e.getValue().equals(email)) return e.getKey();
        }
        return null;
    }

    public String cardStatus(String email, String cardId) {
        JsonObject card = card(email, cardId);
        return card != null ? card.get("status").getAsString() : null;
    }

    public int logsReceived() {
        return logsReceived;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 500, error("server_error"));
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/v1/oauth2/authorize")) {
            authorize(ex, form(body));
        } else if (path.equals("/v1/oauth2/token")) {
            token(ex, form(query != null ? query.getBytes(StandardCharsets.UTF_8) : new byte[0]).get("grant_type"), form(body));
        } else if (path.equals("/v1/oauth2/revoke")) {
            String token = form(body).get("token");
            String email = accessTokens.remove(token);
            refreshTokens.values().removeIf(e -> e.equals(email));
            send(ex, 200, null);
        } else if (path.startsWith("/utils/")) {
            logsReceived++;
            send(ex, 204, null);
        } else {
            String email = accessTokens.get(bearer(ex));
            if (email == null) {
                send(ex, 401, error("invalid_token"));
                return;
            }
            api(ex, method, path, email, body);
        }
    }

    private void authorize(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.get("username");
        if (email == null || !email.contains("@")) {
            send(ex, 400, error("invalid_request"));
        } else if (!users.containsKey(email)) {
            send(ex, 404, error("unknown_user"));
        } else {
            outbox.put(email, String.format("%04d", random.nextInt(10000))); // the app's PIN screen takes four characters
            links.put(hex(16), email);
            send(ex, 204, null);
        }
    }

    private void token(HttpExchange ex, String grant, Map<String, String> form) throws IOException {
        String email = null;
        if ("code".equals(grant)) {
            String username = form.get("username");
            String code = form.get("code");
            if (username != null) {
                if (code != null && code.equals(outbox.get(username))) {
                    outbox.remove(username);
                    email = username;
                }
            } else if (code != null) {
                email = links.remove(code);
            }
        } else if ("refresh_token".equals(grant)) {
            email = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (email == null) {
                JsonObject e = error("invalid_grant");
                e.addProperty("error_code", "invalid_grant/invalid_refresh_token");
                send(ex, 400, e);
                return;
            }
        }
        if (email == null) {
            send(ex, 400, error("invalid_grant"));
            return;
        }
        String access = hex(20);
        String refresh = hex(20);
        accessTokens.put(access, email);
        refreshTokens.put(refresh, email);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 3600);
        send(ex, 200, token);
    }

    private void api(HttpExchange ex, String method, String path, String email, byte[] body) throws IOException {
        JsonObject user = users.get(email);
        String[] p = path.substring(1).split("/");
        if (path.equals("/v1/me") && method.equals("GET")) {
            send(ex, 200, me(email, user));
        } else if (path.equals("/v1/me/public_key")) {
            publicKeys.put(email, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("publicKey").getAsString());
            send(ex, 204, null);
        } else if (path.equals("/v1/cards")) {
            JsonObject cards = new JsonObject();
            cards.add("items", user.getAsJsonArray("cards").deepCopy());
            send(ex, 200, cards);
        } else if (p.length >= 3 && p[1].equals("cards")) {
            JsonObject card = card(email, p[2]);
            if (card == null) {
                send(ex, 404, error("not_found"));
            } else if (p.length == 4 && method.equals("POST")) {
                card.addProperty("status", p[3].equals("accept") ? "active" : "rejected");
                send(ex, 204, null);
            } else {
                send(ex, 200, card);
            }
        } else if (path.equals("/v1/presences/self")) {
            send(ex, 200, presence(selfId(email), null));
        } else if (p.length == 3 && p[1].equals("presences")) {
            JsonObject fixture = fixtures.get(p[2]);
            if (fixture == null) {
                send(ex, 404, error("not_found"));
            } else {
                send(ex, 200, presence(p[2], fixture));
            }
        } else if (p.length == 4 && p[1].equals("presences") && p[3].equals("tokens")) {
            JsonObject tokens = new JsonObject();
            tokens.add("items", new JsonArray());
            send(ex, 200, tokens);
        } else if (p.length == 4 && p[1].equals("presences") && p[3].equals("health")) {
            JsonObject health = new JsonObject();
            health.add("commands", new JsonArray());
            send(ex, 200, health);
        } else {
            send(ex, 404, error("not_found"));
        }
    }

    private JsonObject me(String email, JsonObject user) {
        JsonObject me = new JsonObject();
        me.addProperty("id", selfId(email));
        JsonObject name = new JsonObject();
        name.addProperty("name", user.get("name").getAsString());
        me.add("name", name);
        me.addProperty("email", email);
        me.add("cards", user.getAsJsonArray("cards").deepCopy());
        me.add("ownerOfOrg", new JsonArray());
        me.add("memberOfOrg", new JsonArray());
        return me;
    }

    /** A presence valid for a day; a fixture's carries its target. */
    private JsonObject presence(String id, JsonObject fixture) {
        JsonObject presence = new JsonObject();
        presence.addProperty("id", id);
        presence.addProperty("expiresAt", java.time.Instant.now().plusSeconds(86400).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        if (fixture != null) {
            JsonObject target = new JsonObject();
            target.addProperty("id", fixture.get("id").getAsString());
            JsonObject name = new JsonObject();
            name.addProperty("name", fixture.get("name").getAsString());
            target.add("name", name);
            target.addProperty("orgId", fixture.get("org_id").getAsString());
            presence.add("target", target);
        }
        return presence;
    }

    private JsonObject card(String email, String cardId) {
        JsonObject user = users.get(email);
        if (user == null) return null;
        for (JsonElement c : user.getAsJsonArray("cards")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(cardId)) return c.getAsJsonObject();
        }
        return null;
    }

    private static String selfId(String email) {
        return String.format("%032x", new java.math.BigInteger(1, email.getBytes(StandardCharsets.UTF_8)).mod(java.math.BigInteger.ONE.shiftLeft(128)));
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private static Map<String, String> form(byte[] raw) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject error(String code) {
        JsonObject e = new JsonObject();
        e.addProperty("error", code);
        return e;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] out = json == null ? new byte[0] : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, status == 204 || out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }
}
