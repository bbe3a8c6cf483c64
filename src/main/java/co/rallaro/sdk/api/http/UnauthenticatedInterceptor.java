/*
 * Adds common headers to outgoing requests: a user agent from ProxySDK, a JSON Accept header, a
 * default Accept-Version when the caller set none, and an Accept-Language built from the device
 * locale. requestBuilder is the shared step, which AuthenticatedInterceptor extends to add its
 * Authorization header on the same builder.
 */
package co.rallaro.sdk.api.http;

import co.rallaro.sdk.ProxySDK;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UnauthenticatedInterceptor implements Interceptor {
    private static String HEADER_USER_AGENT = "User-Agent";
    private static String HEADER_ACCEPT = "Accept";
    private static String HEADER_ACCEPT_JSON = "application/json";
    public static String HEADER_ACCEPT_VERSION = "Accept-Version";
    private static String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

    /////////////////////////////////////////////////////////////////////////////
    // Implement Interceptor
    /////////////////////////////////////////////////////////////////////////////

    @Override public Response intercept(Chain chain) throws IOException {
        return chain.proceed(requestBuilder(chain).build());
    }

    /////////////////////////////////////////////////////////////////////////////
    // Protected
    /////////////////////////////////////////////////////////////////////////////

    protected Request.Builder requestBuilder(Chain chain) {
        // Read from the original request before building, so a version set by the caller is kept
        // and the default is applied only when absent.
        String acceptVersion = chain.request().header(HEADER_ACCEPT_VERSION);
        // header() replaces any existing value, so these two always override what the caller set.
        Request.Builder builder = chain.request().newBuilder()
                .header(HEADER_USER_AGENT, ProxySDK.getUserAgent())
                .header(HEADER_ACCEPT, HEADER_ACCEPT_JSON);


        if (acceptVersion == null) {
            builder.header(HEADER_ACCEPT_VERSION, "2020-08-18");
        }

        String language_tag = Locale.getDefault().toLanguageTag();
        // Example: a French-Canada device sends "fr-CA;q=1.0, en-US;q=0.5", while an en-US device
        // sends only "en-US;q=1.0" so en-US is not listed twice.
        if (language_tag.equals("en-US")) {
            builder.header(HEADER_ACCEPT_LANGUAGE, String.format("%s;q=1.0", language_tag));
        } else {
            // Prefer the device language, fall back to en-US with a lower quality value
            builder.header(HEADER_ACCEPT_LANGUAGE, String.format("%s;q=1.0, en-US;q=0.5", language_tag));
        }

        return builder;
    }
}
