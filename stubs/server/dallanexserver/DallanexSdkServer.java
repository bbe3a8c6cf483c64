/*
 * Stand-in for the building-access SDK's server (the "/Sdk/api/..." calls of com.dallanex.kastlesdk):
 * a small HTTP server on this machine, its data in memory, seeded from seed.json beside this file.
 * It does the work of each call the SDK sends: ValidateUser checks the e-mail against the
 * building's users and issues a security token and a one-time PIN (which a real server would
 * e-mail; here it is printed and kept for tests), RegisterUserWithPin checks that PIN,
 * ValidateUserToken checks the token, AuthorizedReaders lists the user's readers and buildings
 * (and the offline-lock settings of a user who has them),
 * Preferences reads and stores the user's preferences, and every other call (events, heartbeats,
 * unlock requests) is recorded for the user. Door readers themselves are devices: not served here.
 */
package dallanexserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class DallanexSdkServer {

    /** The setting the SDK reads its server address from (KSRequestProvider.BASE_URL_PROPERTY). */
    public static final String BASE_URL_PROPERTY = "dallanex.sdk.baseUrl";

    private final JsonObject seed;
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** What the server knows of one signed-in user. */
    public static final class Session {
        final JsonObject user;
        final String otp;
        boolean registered;
        JsonArray preferences;
        public final List<String> calls = new ArrayList<>();

        Session(JsonObject user, String otp, JsonArray preferences) {
            this.user = user;
            this.otp = otp;
            this.preferences = preferences;
        }
    }

    public DallanexSdkServer() throws IOException {
        this(Paths.get("stubs/server/dallanexserver/seed.json"));
    }

    public DallanexSdkServer(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on a free loopback port and points the SDK at it; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public void stop() {
        if (server != null) server.stop(0);
        System.clearProperty(BASE_URL_PROPERTY);
    }

    /** The one-time PIN last issued to this e-mail, or null. */
    public synchronized String otpFor(String email) {
        Session session = sessionFor(email);
        return session == null ? null : session.otp;
    }

    /** The session of the user with this e-mail, or null. */
    public synchronized Session sessionFor(String email) {
        for (Session session : sessions.values()) {
            if (session.user.get("email").getAsString().equalsIgnoreCase(email)) return session;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException e) {
            answer = failure("Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        String method = exchange.getRequestMethod();
        JsonObject body = readBody(exchange.getRequestBody());
        if (path.equals("/sdk/api/validateuser")) return validateUser(body);
        Session session = sessions.get(exchange.getRequestHeaders().getFirst("SecurityToken"));
        if (session == null) {
            JsonObject invalid = failure("Invalid security token.");
            invalid.addProperty("tokenStatus", "INVALID");
            return invalid;
        }
        switch (path) {
            case "/sdk/api/registeruserwithpin":
                return register(session, body);
            case "/sdk/api/validateusertoken":
                return session.registered ? success("Token is valid.") : failure("User is not registered.");
            case "/sdk/api/authorizedreaders":
                return authorizedReaders(session);
            case "/sdk/api/preferences":
                return "GET".equals(method) ? preferences(session) : savePreferences(session, body);
            default:
                session.calls.add(method + " " + path + " " + body);
                return success("Recorded.");
        }
    }

    private JsonObject validateUser(JsonObject body) {
        String email = string(body, "EmailId");
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                String token = UUID.randomUUID().toString();
                String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
                sessions.values().removeIf(s -> s.user == user);
                sessions.put(token, new Session(user, otp, seed.getAsJsonArray("preferences").deepCopy()));
                System.out.println("Dallanex stand-in: one-time PIN for " + email + " is " + otp);
                JsonObject data = new JsonObject();
                data.addProperty("securityToken", token);
                data.addProperty("userType", user.get("userType").getAsString());
                JsonObject answer = success("A one-time PIN was sent to " + email + ".");
                answer.add("data", data);
                return answer;
            }
        }
        JsonObject answer = failure("You are not enabled for DallanexPresence.");
        answer.addProperty("errorCode", 60108);
        return answer;
    }

    private JsonObject register(Session session, JsonObject body) {
        if (!session.otp.equals(string(body, "temporaryPin"))) return failure("The PIN is not valid.");
        session.registered = true;
        JsonObject data = new JsonObject();
        data.add("firstName", session.user.get("firstName"));
        data.add("lastName", session.user.get("lastName"));
        JsonObject answer = success("You are registered.");
        answer.add("data", data);
        return answer;
    }

    private JsonObject authorizedReaders(Session session) {
        if (!session.registered) return failure("User is not registered.");
        JsonArray ids = session.user.getAsJsonArray("readerIds");
        JsonArray readers = new JsonArray();
        List<Integer> buildingIds = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("readers")) {
            JsonObject reader = element.getAsJsonObject();
            if (ids.contains(reader.get("readerId"))) {
                readers.add(reader);
                buildingIds.add(reader.get("buildingId").getAsInt());
            }
        }
        JsonArray buildings = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("buildings")) {
            if (buildingIds.contains(element.getAsJsonObject().get("buildingId").getAsInt())) buildings.add(element);
        }
        JsonObject data = new JsonObject();
        data.add("authorizedReadersList", readers);
        data.add("buildingLocations", buildings);
        JsonObject card = new JsonObject();
        card.add("virtualCard", session.user.get("virtualCard"));
        data.add("cardDetails", card);
        if (session.user.has("allegion")) data.add("allegionCMSData", session.user.get("allegion"));
        JsonObject answer = success("Readers for " + session.user.get("email").getAsString());
        answer.add("data", data);
        return answer;
    }

    private JsonObject preferences(Session session) {
        JsonObject answer = success("Preferences");
        answer.add("data", session.preferences);
        return answer;
    }

    private JsonObject savePreferences(Session session, JsonObject body) {
        for (JsonElement element : body.getAsJsonArray("userPreferences")) {
            JsonObject sent = element.getAsJsonObject();
            for (JsonElement stored : session.preferences) {
                if (stored.getAsJsonObject().get("ID").getAsInt() == sent.get("ID").getAsInt()) {
                    stored.getAsJsonObject().add("Value", sent.get("Value"));
                }
            }
        }
        JsonObject answer = success("Preferences saved.");
        answer.addProperty("data", "Preferences saved.");
        return answer;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static JsonObject success(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }
}
