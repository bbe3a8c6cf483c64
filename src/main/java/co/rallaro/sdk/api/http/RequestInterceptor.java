/*
 * Logs each request and its response with status, request id header and elapsed time. It refuses
 * to send when the device reports no network and reports unsuccessful responses to analytics.
 */
package co.rallaro.sdk.api.http;

import android.content.Context;
import android.net.ConnectivityManager;

import co.rallaro.sdk.util.AnalyticsUtil;
import co.rallaro.sdk.util.NetworkUtil;

import java.io.IOException;


import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Interceptor that logs the network request.
 * If the network is not connected, the interceptor raises an IOException.
 */
public class RequestInterceptor implements Interceptor {

  public enum Level {
    Network,
    Application
  }

  private RequestInterceptor.Level level;
  private ConnectivityManager connectivityManager;
  private AnalyticsUtil analyticsUtil;

  public RequestInterceptor(Level level, Context context,
      AnalyticsUtil analyticsUtil) {
    this.level = level;
    this.connectivityManager =
        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    this.analyticsUtil = analyticsUtil;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    // this returns a Request object with the "post, get..." method and the metadata specific to our current call
    Request request = chain.request();

    long startTime = System.nanoTime();
    Timber.d("--> %s %s", request.method(), request.url());

    // Throwing IOException makes the call fail through OkHttp's normal error path instead of
    // returning a response.
    if (!NetworkUtil.isNetworkUp(connectivityManager)) {
      throw new IOException("Not connected to network");
    }

    Response response = chain.proceed(request);

    long endTime = System.nanoTime();

    try {
      // Elapsed time covers chain.proceed and everything after it in the chain; 12_345_678 ns logs
      // as 12.3ms.
      Timber.d("<-- %s %s (req_id=%s, %.1fms)",
          response.code(), response.request().url(),
          response.headers().get("X-Request-Id"), (endTime - startTime) / 1_000_000.0d);
    } catch (Exception e) {
      // A failure while building the log line is caught so the response is still returned.
      Timber.e(new Exception(e));
    }

    // Any code outside 200 to 299 is reported with the response's URL and code.
    if (!response.isSuccessful()) {
      analyticsUtil.logNetworkError(response.request().url().toString(), response.code());
    }

    return response;
  }
}
