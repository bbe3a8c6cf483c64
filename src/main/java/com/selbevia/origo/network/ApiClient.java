/*
 * A lazily created singleton that builds one OkHttp client and sends endpoint requests
 * asynchronously. The constructor decodes the base URL from string constants, takes its host and
 * sets connect, read and write timeouts. Below Android M it uses the socket factory, trust manager
 * and hostname verifier from SslConfig; from M up it pins a certificate for that host instead.
 * send joins the endpoint path to the base URL, builds the body, enqueues the call and reports the
 * outcome through CallbackAdapter. The static block sets the decoding key before any constructor
 * can run.
 */
package com.selbevia.origo.network;

import android.os.Build;
import android.util.Log;

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint;
import com.selbevia.origo.network.ssl.SslConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import textcodec.CharScrambler;

public final class ApiClient {

    private static final String TAG;
    private static ApiClient instance;
    /**
     * Mixed into every character decodeString produces; set only by initStringKey.
     */
    private static long stringKey;
    private OkHttpClient client;
    private String baseUrl;

    static {
        initStringKey();
        TAG = ApiClient.class.getSimpleName();
    }

    private ApiClient() {
        decodeString("").intern();
        decodeString("").intern();
        decodeString("").intern();
        this.baseUrl = decodeString("").intern();
        decodeString("").intern();
        String host = "";

        // If the base URL is malformed, the error is logged and the host falls back to empty
        // before the client is built.
        try {
            URL baseUrl = new URL(this.baseUrl);
            host = baseUrl.getHost();
        } catch (MalformedURLException e) {
            Log.e(TAG, decodeString("").intern() + e.getMessage());
            host = "";
        }
        // The two branches share timeouts and logging and differ only in how the server
        // certificate is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SSLSocketFactory socketFactory = SslConfig.socketFactory();
            this.client = (new OkHttpClient()).newBuilder()
                    .addInterceptor(new HttpLoggingInterceptor())
                    .connectTimeout(6000L, TimeUnit.MILLISECONDS)
                    .readTimeout(5000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(socketFactory, SslConfig.trustManager())
                    .hostnameVerifier(SslConfig.hostnameVerifier())
                    .build();
        } else {
            this.client = (new OkHttpClient()).newBuilder()
                    .addInterceptor(new HttpLoggingInterceptor())
                    .connectTimeout(6000L, TimeUnit.MILLISECONDS)
                    .readTimeout(5000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                    .certificatePinner(new CertificatePinner.Builder().add(host, decodeString("").intern()).build())
                    .build();
        }

    }

    // Decodes an obfuscated string constant; the first four decoded chars seed the XOR and are not returned.
    private static String decodeString(String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] chars = CharScrambler.scramble(stringKey, source);
        // Each character after the first four is XORed with one of those four, picked by i % 4,
        // and with (i - 4) times the key. For example, i = 6 uses chars[2] and 2 * stringKey. The
        // cast back to char keeps only the low 16 bits of the long result.
        for (int i = 4; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * stringKey);
        }
        // The scrambled array needs at least four chars, or the negative length makes this
        // constructor throw.
        return new String(chars, 4, chars.length - 4);
    }

    public static ApiClient getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a client.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public final void send(OrigoApiEndpoint endpoint, ResponseCallback callback) {
        // The base URL and path are simply concatenated, so any separating slash must come from
        // one of them.
        Request.Builder builder = (new Request.Builder())
                .url(this.baseUrl + endpoint.path());
        // Only a GET request with an empty payload is sent without a body.
        RequestBody body = endpoint.httpMethod() != OrigoApiEndpoint.HttpMethod.GET || !endpoint
                .body()
                .isEmpty() ? RequestBody.create(endpoint.body(), MediaType
                .get(endpoint.contentType())) : null;
        // The enum constant's name becomes the HTTP verb string.
        Request request = builder.method(endpoint.httpMethod().name(), body).build();
        // enqueue returns at once, and the callback runs later on an OkHttp thread.
        this.client.newCall(request).enqueue(new CallbackAdapter(callback));
    }

    static void initStringKey() {
        stringKey = -2828616991542723228L;
    }

    public interface ResponseCallback {

        /**
         * code is the HTTP status, or -1 with a null response and the exception message when the
         * call failed.
         */
        void onResult(int code, Response response, String message);
    }
}
