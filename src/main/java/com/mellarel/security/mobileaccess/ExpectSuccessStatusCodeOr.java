/*
 * RxJava operator that accepts any 2xx response plus the extra status codes given to the
 * constructor, and fails the stream with InvalidHttpStatusCodeException otherwise. Rejected
 * responses first use ExpectHttpStatusCode's JSON message lookup. Without a message, the error
 * falls back to formatted text listing the accepted extras.
 */
package com.mellarel.security.mobileaccess;

import java.util.Arrays;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * If status code is 2xx, return source,
 * else if status code is in range, return source,
 * else try to read message from Payload and return onError with InvalidHttpStatusCodeException, filling in the message.
 */
class ExpectSuccessStatusCodeOr<T extends HttpResponse> implements Observable.Operator {

  private final int[] mHttpStatusCodes;

  /**
   * With an empty code list this accepts only 2xx, behaving like ExpectSuccessStatusCode.
   */
  ExpectSuccessStatusCodeOr(int... httpStatusCodes) {
    mHttpStatusCodes = httpStatusCodes;
  }

  @Override
  public Object call(Object o) {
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
        // && binds tighter than ||, so this reads (2xx) or listed; with codes {404}, a 404 passes
        // and a 500 errors.
        if (statusCode >= 200 && statusCode < 300 || isExpected(statusCode)) {
          subscriber.onNext(response);
        } else {
          String responseErrorMessage = ExpectHttpStatusCode.getErrorResponseMessage(response);
          if (responseErrorMessage != null) {
            subscriber.onError(new InvalidHttpStatusCodeException(responseErrorMessage, response.getStatusCode()));
          } else {
            subscriber.onError(
                new InvalidHttpStatusCodeException(String.format(Locale.getDefault(), "Expected HTTP status code 2xx or [%s], got %d",
                    Arrays.toString(mHttpStatusCodes), response.getStatusCode()), response.getStatusCode()));
          }
        }
      }
    };
  }

  /**
   * Linear scan that stops at the first match; duplicate codes change nothing.
   */
  private boolean isExpected(int statusCode) {
    for (int expectedStatusCode : mHttpStatusCodes) {
      if (expectedStatusCode == statusCode) {
        return true;
      }
    }
    return false;
  }
}
