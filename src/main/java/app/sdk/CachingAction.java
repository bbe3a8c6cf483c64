/*
 * Wraps another handler with an in-memory result cache. A request is answered from the cache
 * unless it asks for a refresh or has no stored value, and each successful delegate result is
 * stored under that request.
 */
package app.sdk;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import app.logging.SdkLog;
import common.RefreshableRequest;
import app.validation.Checks;

final class CachingAction implements RequestHandler {
    /**
     * Static, so every CachingAction instance shares one map; lookups rely on the request's equals
     * and hashCode.
     */
    private static ConcurrentHashMap cache = new ConcurrentHashMap();
    private final RequestHandler action;

    CachingAction(RequestHandler action) {
        this.action = Checks.requireNonNull(action, "Action must not be null");
    }

    private static void cacheResult(RefreshableRequest request, Object response) {
        cache.put(request, response);
    }

    /**
     * Any error while reading the cache is logged and treated as a miss, so the delegate runs
     * instead.
     */
    private SingleSource loadOrExecute(RefreshableRequest request) throws IOException {
        try {
            if (!request.forceRefresh() && cache.containsKey(request)) {
                Object cachedResponse = cache.get(request);
                if (cachedResponse != null) {
                    return Single.just(cachedResponse);
                }
            }

        } catch (Exception e) {
            SdkLog.logException(e);
        }

        return action.handle(request).doOnSuccess(response -> cacheResult(request, response));
    }

    @Override
    public Single handle(Object request) {
        return executeDeferred((RefreshableRequest) request);
    }

    public Single executeDeferred(RefreshableRequest request) {
        // defer postpones the cache lookup until subscription, so each subscriber checks the cache
        // again.
        return Single.defer(() -> loadOrExecute(request));
    }
}
