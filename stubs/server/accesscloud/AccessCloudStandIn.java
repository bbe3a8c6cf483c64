// Stand-in for the building-access cloud that the in-tree mobile access SDK
// (com.mellarel.security.mobileaccess) talks to: invitations, FIDO UAF registration and the
// session that hands out a JWT. The real cloud is an access-control server and is not rebuilt;
// this one keeps its invitations and credentials in memory and does the work each call needs.
// It listens on loopback over HTTPS with the self-signed certificate in standin.p12, and start()
// points the app at it through the "gallagher.cloud.host" setting and the JVM trust store.
package accesscloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccessCloudStandIn {
    public static final String HOST_SETTING = "gallagher.cloud.host";
    private static final String KEYSTORE = "stubs/server/accesscloud/standin.p12";
    private static final char[] PASSWORD = "standin".toCharArray();
    /** UAF user verification "none": the SDK registers such requests with its silent authenticator. */
    private static final int USER_VERIFY_NONE = 512;
    /** Any of the PIN or biometric methods: a second factor. */
    private static final int USER_VERIFY_SECOND_FACTOR = 478;

    /** An invitation, and the credential registered with it once used. */
    public static class Invitation {
        public final String code;
        public final int facilityId;
        public final String facilityName;
        public final boolean secondFactor;
        final String credentialId;
        final String challenge;
        volatile boolean registered;
        /** The authenticator (AAID) the credential was registered with; sessions ask for it. */
        volatile String aaid;

        Invitation(String code, int facilityId, String facilityName, boolean secondFactor) {
            this.code = code;
            this.facilityId = facilityId;
            this.facilityName = facilityName;
            this.secondFactor = secondFactor;
            this.credentialId = random(16);
            this.challenge = random(32);
        }

        public boolean isRegistered() {
            return registered;
        }
    }

    private final Map<String, Invitation> invitations = new ConcurrentHashMap<>();
    private final Map<String, Invitation> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> sessionChallenges = new ConcurrentHashMap<>();
    private final byte[] jwtSecret = new byte[32];
    private HttpsServer server;

    /** Starts on a free loopback port and points the app at it. */
    public AccessCloudStandIn start() throws Exception {
        new SecureRandom().nextBytes(jwtSecret);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::handle);
        server.start();

        // The app checks the cloud's certificate against the JVM's trust store.
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty(HOST_SETTING, host());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** "127.0.0.1:port", the form the SDK resolves invitation codes against. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private String base() {
        return "https://" + host();
    }

    public Invitation invite(int facilityId, String facilityName, boolean secondFactor) {
        Invitation invitation = new Invitation(invitationCode(), facilityId, facilityName, secondFactor);
        invitations.put(invitation.code, invitation);
        return invitation;
    }

    /** Checks a token this cloud issued; returns its subject (the credential id) or null. */
    public String verifyJwt(String jwt) {
        String[] parts = jwt.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getString("sub");
        } catch (JSONException e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String method = exchange.getRequestMethod();
            // /api/invitations/{code}[/register] and /api/sessions/{id}[/authenticate]
            if (path.length >= 4 && path[2].equals("invitations")) {
                Invitation invitation = invitations.get(path[3]);
                if (invitation == null) {
                    send(exchange, 404, new JSONObject().put("message", "Invitation not found"));
                } else if (invitation.registered) {
                    send(exchange, 410, new JSONObject().put("message", "Invitation already used"));
                } else if (path.length == 4 && method.equals("GET")) {
                    send(exchange, 200, invitationJson(invitation));
                } else if (path.length == 5 && path[4].equals("register") && method.equals("POST")) {
                    register(exchange, invitation);
                } else {
                    send(exchange, 405, new JSONObject());
                }
            } else if (path.length >= 4 && path[2].equals("sessions") && sessions.containsKey(path[3])) {
                Invitation invitation = sessions.get(path[3]);
                if (path.length == 4 && method.equals("GET")) {
                    String challenge = random(32);
                    sessionChallenges.put(path[3], challenge);
                    send(exchange, 401, new JSONObject()
                            .put("authenticate", new JSONObject().put("href", base() + "/api/sessions/" + path[3] + "/authenticate"))
                            .put("authenticateRequests", new JSONArray().put(uafRequest("Auth", invitation, challenge))));
                } else if (path.length == 5 && path[4].equals("authenticate") && method.equals("POST")) {
                    authenticate(exchange, path[3], invitation);
                } else {
                    send(exchange, 405, new JSONObject());
                }
            } else {
                send(exchange, 404, new JSONObject().put("message", "Not found"));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, new JSONObject(java.util.Collections.singletonMap("message", String.valueOf(e.getMessage()))));
        }
    }

    private JSONObject invitationJson(Invitation invitation) throws JSONException {
        return new JSONObject()
                .put("credentialId", Base64.getEncoder().encodeToString(invitation.credentialId.getBytes(StandardCharsets.UTF_8)))
                .put("facilityId", invitation.facilityId)
                .put("facilityName", invitation.facilityName)
                .put("register", new JSONObject().put("href", base() + "/api/invitations/" + invitation.code + "/register"))
                .put("registrationRequests", new JSONArray().put(new JSONArray().put(uafRequest("Reg", invitation, invitation.challenge))));
    }

    /** A UAF request; its appID carries the facility id after a 12-character prefix. */
    private JSONObject uafRequest(String op, Invitation invitation, String challenge) throws JSONException {
        int userVerification = invitation.secondFactor ? USER_VERIFY_SECOND_FACTOR : USER_VERIFY_NONE;
        JSONObject criteria = op.equals("Reg") ? new JSONObject().put("userVerification", userVerification)
                : new JSONObject().put("aaid", new JSONArray().put(invitation.aaid));
        JSONObject request = new JSONObject()
                .put("header", new JSONObject()
                        .put("upv", new JSONObject().put("major", 1).put("minor", 0))
                        .put("op", op)
                        .put("appID", appId(invitation))
                        .put("serverData", invitation.code))
                .put("challenge", challenge)
                .put("policy", new JSONObject().put("accepted",
                        new JSONArray().put(new JSONArray().put(criteria))));
        if (op.equals("Reg")) {
            request.put("username", invitation.code);
        }
        return request;
    }

    private static String appId(Invitation invitation) {
        return String.format("facility-id:%d", invitation.facilityId);
    }

    /** Accepts the FIDO registration when each response answers this invitation's challenge. */
    private void register(HttpExchange exchange, Invitation invitation) throws IOException, JSONException {
        JSONArray credentials = new JSONObject(body(exchange)).getJSONArray("credentials");
        if (credentials.length() == 0) {
            send(exchange, 400, new JSONObject().put("message", "No credentials"));
            return;
        }
        for (int i = 0; i < credentials.length(); i++) {
            JSONObject response = credentials.getJSONObject(i);
            JSONObject fcParams = new JSONObject(new String(Base64.getUrlDecoder().decode(response.getString("fcParams")), StandardCharsets.UTF_8));
            // Only the op, the challenge and appID in fcParams, and a non-empty assertions list
            // are compared here; the registration assertion's attestation signature is never
            // checked, whereas a FIDO UAF server verifies that signature before it accepts a
            // registration.
            if (!response.getJSONObject("header").getString("op").equals("Reg")
                    || !fcParams.getString("challenge").equals(invitation.challenge)
                    || !fcParams.getString("appID").equals(appId(invitation))
                    || response.getJSONArray("assertions").length() == 0) {
                send(exchange, 400, new JSONObject().put("message", "Registration does not answer the invitation"));
                return;
            }
        }
        String aaid = aaidOf(Base64.getUrlDecoder().decode(
                credentials.getJSONObject(0).getJSONArray("assertions").getJSONObject(0).getString("assertion")));
        if (aaid == null) {
            send(exchange, 400, new JSONObject().put("message", "No authenticator in the registration"));
            return;
        }
        invitation.aaid = aaid;
        invitation.registered = true;
        String sessionId = random(12);
        sessions.put(sessionId, invitation);
        send(exchange, 200, new JSONObject()
                .put("session", new JSONObject().put("href", base() + "/api/sessions/" + sessionId))
                .put("extra", new JSONObject().put("facilityName", invitation.facilityName)));
    }

    /** Issues a token when the authentication response answers the session's last challenge. */
    private void authenticate(HttpExchange exchange, String sessionId, Invitation invitation) throws IOException, JSONException {
        JSONObject response = new JSONObject(body(exchange)).getJSONArray("authenticationResponse").getJSONObject(0);
        JSONObject fcParams = new JSONObject(new String(Base64.getUrlDecoder().decode(response.getString("fcParams")), StandardCharsets.UTF_8));
        String challenge = sessionChallenges.remove(sessionId);
        // Only the challenge carried in fcParams is compared, and the last one issued is removed
        // first, so each challenge answers one try; the authentication assertion's signature is
        // not verified, unlike on a FIDO UAF server, and registration keeps no public key to
        // verify it against, only the AAID.
        if (challenge == null || !fcParams.getString("challenge").equals(challenge)) {
            send(exchange, 403, new JSONObject().put("message", "Authentication does not answer the challenge"));
            return;
        }
        String header = encode(new JSONObject().put("alg", "HS256").put("typ", "JWT").toString());
        String payload = encode(new JSONObject().put("sub", invitation.credentialId).put("facilityId", invitation.facilityId)
                .put("iat", System.currentTimeMillis() / 1000).toString());
        send(exchange, 200, new JSONObject().put("token", header + "." + payload + "." + sign(header + "." + payload)));
    }

    /**
     * The AAID (tag 0x2E0B) inside a UAF registration assertion, or null: little-endian 2-byte
     * tags and lengths, composite tags (bit 0x1000) holding further tags.
     */
    static String aaidOf(byte[] tlv) {
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(tlv).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 4) {
            int tag = buffer.getShort() & 0xFFFF;
            int length = buffer.getShort() & 0xFFFF;
            byte[] value = new byte[length];
            buffer.get(value);
            if (tag == 0x2E0B) {
                return new String(value, StandardCharsets.UTF_8);
            }
            if ((tag & 0x1000) != 0) {
                String aaid = aaidOf(value);
                if (aaid != null) {
                    return aaid;
                }
            }
        }
        return null;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** An invitation code as the app's registration screen takes it: four groups of four letters and digits. */
    private static String invitationCode() {
        String symbols = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++) code.append(i > 0 && i % 4 == 0 ? "-" : "").append(symbols.charAt(random.nextInt(symbols.length())));
        return code.toString();
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
