package com.mellarel.security.mobileaccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * If status code is in range, return source,
 * else try to read message from Payload and return onError with InvalidHttpStatusCodeException, filling in the message.
 */
class ExpectHttpStatusCode<T extends HttpResponse> implements Observable.Operator {

  private static final Logger LOG = LoggerFactory.getLogger(ExpectHttpStatusCode.class);

  /**
   * Reads naive payload for an error message that is possibly in JSON format
   *
   * @param response response to read the error message from
   * @return error message if in JSON format, null otherwise
   */
  static String getErrorResponseMessage(HttpResponse response) {
    // Only JSON responses are inspected; other response types or a null body yield null, so
    // callers fall back to a generated message.
    if (response instanceof JsonHttpResponse) {
      JSONObject json = ((JsonHttpResponse) response).getJson();
      if (json != null) {
        // log entire JSON response
        LOG.warn("Request returned bad status code; response body = {}", json);
        String grabData = null;
        // Without a "message" key the result is null; with the key present, optString gives
        // non-null text, possibly empty.
        if (json.has("message")) {
          grabData = json.optString("message");
        }
        return grabData;
      }
    }
    return null;
  }

  private final int[] mHttpStatusCodes;

  /**
   * Passing no codes makes every response an error.
   */
  ExpectHttpStatusCode(int... httpStatusCodes) {
    mHttpStatusCodes = httpStatusCodes;
  }

  @Override
  public Object call(Object o) {
    // Raw Operator entry point; delegates to the typed overload.
    return call((Subscriber) o);
  }

  public Subscriber<? super T> call(Subscriber subscriber) {
    return new Subscriber<T>(subscriber) {
      @Override
      public void onCompleted() {
        subscriber.onCompleted();
      }

      @Override
      public void onError(Throwable error) {
        subscriber.onError(error);
      }

      @Override
      public void onNext(T response) {
        int statusCode = response.getStatusCode();
        // The first exact match forwards the response unchanged.
        for (int expectedStatusCode : mHttpStatusCodes) {
          if (expectedStatusCode == statusCode) {
            subscriber.onNext(response);
            return;
          }
        }

        // A server-supplied message wins over the generated one; both carry the actual status
        // code.
        String responseErrorMessage = getErrorResponseMessage(response);

        if (responseErrorMessage != null) {
          subscriber.onError(new InvalidHttpStatusCodeException(responseErrorMessage, response.getStatusCode()));
        } else {
          subscriber.onError(
              new InvalidHttpStatusCodeException(String.format(Locale.getDefault(), "Expected HTTP status code in [%s], got %d",
                  Arrays.toString(mHttpStatusCodes), response.getStatusCode()), response.getStatusCode()));
        }
      }
    };
  }
}
