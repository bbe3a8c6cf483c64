/*
 * Builds a Retrofit service whose OkHttp client rewrites every request before it is sent: the
 * interceptor strips the AlHeader marker headers and puts real headers in their place, reading the
 * values from the session on each request. The base URL gets a trailing slash, bodies are parsed
 * with Gson, and service methods may return RxJava 2 types.
 */
package network;

import android.util.Base64;

import binding.ServerSession;

import environment.SdkEnvironment;

import java.io.IOException;
import java.security.Signature;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the offline-lock SDK's Retrofit services for its server. Each "AlHeader:NAME" header of a
 * service method becomes the session's value: its subscription key, its device (AUTH), the device
 * key's signature of the body (DEVICE_SIG) and the JSON content type.
 */
public final class ServiceResolver {

    private ServiceResolver() {
    }

    /**
     * Each call builds a new OkHttpClient, so services made by separate calls share no connection
     * pool.
     */
    public static <T> T createService(SdkEnvironment environment, Class<T> service, ServerSession session) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(withHeaders(chain.request(), session)))
                .build();
        // Retrofit rejects a base URL that does not end in '/', so one is always appended:
        // host/api becomes host/api/.
        return new Retrofit.Builder().baseUrl(environment.getBaseUrl() + "/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(service);
    }

    private static Request withHeaders(Request request, ServerSession session) throws IOException {
        // All AlHeader entries are dropped from the outgoing request; the loop reads them from the
        // original request, which is left unchanged.
        Request.Builder builder = request.newBuilder().removeHeader("AlHeader");
        // An AlHeader may appear several times and each value adds its own header; header()
        // replaces, so a name listed twice still yields one header.
        for (String name : request.headers("AlHeader")) {
            switch (name) {
                case "SUBSCRIPTION_KEY":
                    builder.header("Subscription-Key", String.valueOf(session.getSubscriptionKey()));
                    break;
                case "AUTH":
                    // Device id 42 gives "Device 42".
                    builder.header("Authorization", "Device " + session.getDeviceId());
                    break;
                case "DEVICE_SIG":
                    builder.header("Device-Signature", sign(request, session));
                    break;
                case "CONTENT_TYPE_JSON":
                    builder.header("Content-Type", "application/json");
                    break;
                // Unknown names add nothing and disappear with the other AlHeader entries.
                default:
                    break;
            }
        }
        return builder.build();
    }

    /**
     * Writes the body into a buffer and signs those bytes with ECDSA over SHA-256 using the
     * session's private key; NO_WRAP keeps the Base64 text free of line breaks so it fits in one
     * header value.
     */
    private static String sign(Request request, ServerSession session) throws IOException {
        Buffer body = new Buffer();
        // With no body, an empty byte array is signed.
        if (request.body() != null) request.body().writeTo(body);
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            // The key pair is looked up by the session's label on every signing.
            signature.initSign(session.getKeyStoreAlias().getKeyPair(session.getLabel()).getPrivate());
            signature.update(body.readByteArray());
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            // Wrapped because the interceptor may only throw IOException; OkHttp then fails the
            // call with it.
            throw new IOException(e);
        }
    }
}
