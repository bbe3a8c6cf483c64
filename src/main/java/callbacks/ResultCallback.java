/*
 * Generic over the result type; failures arrive as a Throwable through onError.
 */
package callbacks;

/**
 * Receives the result of one offline-lock SDK request.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}
