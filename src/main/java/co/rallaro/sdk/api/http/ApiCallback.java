/*
 * Callback interface for an asynchronous call; one of its two methods reports the outcome.
 */
package co.rallaro.sdk.api.http;

/**
 * The result of an SDK call: onSuccess with its value, or onFailure with the reason.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable error);
}
