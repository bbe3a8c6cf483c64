/*
 * An OkHttp interceptor that passes each request on unchanged and writes one info log line once
 * the response headers arrive.
 */
package monitor;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP monitoring, switched on in the preferences: logs each call's method, URL, status and time.
 */
public class HttpMonitorInterceptor implements Interceptor {
    public HttpMonitorInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Wall-clock time around proceed, so it covers everything downstream of this interceptor,
        // network included, but not reading the body.
        long start = System.currentTimeMillis();
        // If proceed throws, the exception propagates and nothing is logged.
        Response response = chain.proceed(request);
        Log.i("HttpMonitor", request.method() + " " + request.url() + " -> " + response.code()
                + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
