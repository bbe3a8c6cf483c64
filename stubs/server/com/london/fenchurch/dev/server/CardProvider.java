// Stands in for the card-payment provider behind the backend (see BackendServer). It declines
// every charge (unpaid) unless a test's own call approves charges; each approved charge is
// recorded in the store's "charges" list.
// It also stands in for the provider's own API that the app's card SDK (com.stripe) calls to
// confirm a card set-up the backend started: an HTTPS server on loopback with the stand-in
// certificate the JVM trusts (stubs/server/accesscloud/standin.p12), to which the "cardprovider.host"
// setting sends the SDK's hosts (*.stripe.com). Unpaid here too: the card is declined and no card
// is saved unless a test approves; then the card is checked and saved, and the set-up holds it.
package com.london.fenchurch.dev.server;

import static com.london.fenchurch.dev.server.CoreActions.o;
import static com.london.fenchurch.dev.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class CardProvider {
    /** Where the card SDK's hosts are sent: "127.0.0.1:port" of the provider API stand-in. */
    public static final String HOST_SETTING = "cardprovider.host";
    private static final String KEYSTORE = "stubs/server/accesscloud/standin.p12";
    private static final Pattern SETUP_PATH = Pattern.compile("/v1/setup_intents/seti_(\\d+)(/confirm)?");
    private static volatile boolean approving;
    private static volatile Store store;
    private static MockWebServer api;

    private CardProvider() {
    }

    /** For tests only: let the provider approve charges (true) or decline them again (false). */
    public static void approveCharges(boolean approve) {
        approving = approve;
    }

    /** Charges one of the user's cards, or fails with 402 when the provider declines. */
    static JsonObject charge(Call c, String cardId, double amount, String description) {
        JsonObject user = c.user();
        JsonObject card = c.store.find("cards", "card_id", cardId);
        if (card == null || !str(user, "_key").equals(str(card, "_user"))) throw new Call.Fail(402, "Choose a payment card");
        if (!approving) throw new Call.Fail(402, "The card was declined");
        return c.store.add("charges", o("id", c.store.nextId(), "_user", str(user, "_key"), "card_id", cardId,
                "amount", Math.round(amount * 100) / 100.0, "description", description, "date", CoreActions.now()));
    }

    /** Serves the provider API for the backend's store (the latest backend started), starting it once. */
    static synchronized void serve(Store backend) throws IOException {
        store = backend;
        if (api != null) {
            System.setProperty(HOST_SETTING, "127.0.0.1:" + api.getPort()); // a test sandbox's own copy of this class may have moved it
            return;
        }
        api = new MockWebServer();
        // The JVM's TLS sets up its curves once a process, and fails to while a test's Conscrypt
        // provider comes first: it does so here without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            api.useHttps(ssl.getSocketFactory(), false);
            ssl.getSocketFactory().createSocket().close();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Store backend = store;
                synchronized (backend) { // as the backend's own calls, which may add to it meanwhile
                    return answer(request);
                }
            }
        });
        api.start(InetAddress.getByName("127.0.0.1"), 0);
        // The SDK checks the certificate against the JVM's trust store, as for the access cloud.
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty(HOST_SETTING, "127.0.0.1:" + api.getPort());
        sendSdkHostsHere();
    }

    /** Sends https URLs of the provider's hosts to HOST_SETTING; every other URL opens as before. */
    private static void sendSdkHostsHere() throws IOException {
        URL plain = new URL("https://127.0.0.1/"); // made before the factory, so it keeps the JVM's own handler
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String host = System.getProperty(HOST_SETTING);
                    boolean provider = host != null && (u.getHost().equals("stripe.com") || u.getHost().endsWith(".stripe.com"));
                    return new URL(plain, provider ? "https://" + host + u.getFile() : u.toString()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this process; it reads HOST_SETTING on each call
        }
    }

    /** A set-up intent: retrieved, or confirmed with the card the SDK sends. The SDK's analytics calls get an empty reply. */
    private static MockResponse answer(RecordedRequest request) {
        Matcher path = SETUP_PATH.matcher(request.getRequestUrl().encodedPath());
        if (!path.matches()) return new MockResponse().setBody("{}");
        HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().readUtf8());
        String secret = "POST".equals(request.getMethod()) ? form.queryParameter("client_secret") : request.getRequestUrl().queryParameter("client_secret");
        JsonObject setup = store.find("card_setups", "id", path.group(1));
        // Only the "seti_<id>_secret_" prefix of the client secret is compared here, so any text
        // after it is accepted; Stripe answers only when the client secret given is the set-up
        // intent's own whole secret.
        if (setup == null || secret == null || !secret.startsWith("seti_" + path.group(1) + "_secret_")) {
            return new MockResponse().setResponseCode(404).setBody(o("error", o("type", "invalid_request_error", "message", "No such setup intent")).toString());
        }
        if (path.group(2) != null) {
            try {
                // Whether the card is declined here depends only on the approveCharges flag,
                // whatever card number the form carries; in Stripe's test mode the test card
                // number sent decides whether a set-up is declined.
                if (!approving) throw new Call.Fail(402, "Your card was declined.");
                JsonObject card = BookingActions.addCard(store, str(setup, "_user"), form.queryParameter("payment_method_data[card][number]"),
                        Integer.parseInt(form.queryParameter("payment_method_data[card][exp_month]")), Integer.parseInt(form.queryParameter("payment_method_data[card][exp_year]")));
                setup.addProperty("card_id", str(card, "card_id"));
                setup.remove("declined");
            } catch (Call.Fail declined) {
                setup.addProperty("declined", declined.getMessage());
            }
        }
        JsonObject card = setup.get("card_id").isJsonNull() ? null : store.find("cards", "card_id", str(setup, "card_id"));
        JsonArray types = new JsonArray();
        types.add("card");
        // "livemode" is always false here, and the payment method's id is "pm_" followed by the
        // stored card's id, so confirming the same card twice gives the same id; Stripe gives each
        // new payment method its own generated id.
        return new MockResponse().setBody(o("id", "seti_" + path.group(1), "object", "setup_intent", "client_secret", secret, "livemode", false,
                "status", card != null ? "succeeded" : "requires_payment_method", "usage", "off_session", "payment_method_types", types,
                "payment_method", card == null ? null : o("id", "pm_" + str(card, "card_id"), "object", "payment_method", "type", "card",
                        "card", o("brand", str(card, "brand"), "last4", str(card, "last4"))),
                "last_setup_error", setup.has("declined") ? o("type", "card_error", "code", "card_declined", "message", str(setup, "declined")) : null).toString());
    }
}
