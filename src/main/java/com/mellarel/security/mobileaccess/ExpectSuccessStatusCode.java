/*
 * RxJava operator that passes through responses with a 2xx status and turns any other status into
 * an InvalidHttpStatusCodeException error. The error text is the JSON message field found by
 * ExpectHttpStatusCode.getErrorResponseMessage when present, otherwise a formatted description.
 * Completion and upstream errors are forwarded unchanged.
 */
package com.mellarel.security.mobileaccess;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * If status code is 2xx, return source,
 * else try to read message from Payload and return onError with InvalidHttpStatusCodeException, filling in the message.
 */
class ExpectSuccessStatusCode<T extends HttpResponse> implements Observable.Operator {

  ExpectSuccessStatusCode() {
  }

  @Override
  public Object call(Object o) {
    // The raw Operator signature takes Object, so this casts and bridges to the typed overload
    // below.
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
        // The range is 200 to 299 inclusive: 204 passes, while 199 and 300 fail.
        if (statusCode >= 200 && statusCode < 300) {
          subscriber.onNext(response);
        } else {
          String responseErrorMessage = ExpectHttpStatusCode.getErrorResponseMessage(response);
          if (responseErrorMessage != null) {
            subscriber.onError(new InvalidHttpStatusCodeException(responseErrorMessage, response.getStatusCode()));
          } else {
            subscriber.onError(new InvalidHttpStatusCodeException(String.format(Locale.getDefault(), "Expected HTTP status code 2xx, got %d",
                response.getStatusCode()), response.getStatusCode()));
          }
        }
      }
    };
  }
}
