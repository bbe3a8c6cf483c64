/*
 * Wraps another handler with a persistent cache in secure storage, keyed by the request's key
 * name. Unless the request forces a refresh, a stored value read back as the request's response
 * type answers it. Otherwise the delegate runs and its successful result is written back.
 */
package app.sdk;

import com.allegion.accesssdk.enums.AlErrorCode;
import com.allegion.accesssdk.exceptions.AlStorageException;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.io.Serializable;

import app.logging.SdkLog;
import app.validation.Checks;

final class StoredAction implements RequestHandler {
    private final RequestHandler action;
    private final StorageService storage;

    StoredAction(RequestHandler action) {
        this.action = Checks.requireNonNullWithCode(action, "Action must not be null", AlErrorCode.SDK_NULL_VALUE_ERROR);
        this.storage = (StorageService) Checks.requireNonNullWithCode(AccessSdk.getServices().get(StorageService.class), "Storage service must not be null", AlErrorCode.SDK_NULL_VALUE_ERROR);
    }

    private void store(TypedRequest request, Serializable response) {
        ((SecureStorage) storage).write(request.getKeyName(), response);
    }

    /**
     * An AlStorageException during the check or read is logged and treated as a miss, so the
     * delegate still runs; other exceptions surface as an error of the deferred Single.
     */
    private SingleSource loadOrExecute(TypedRequest request) throws IOException {
        try {
            if (!request.forceRefresh() && ((SecureStorage) storage).contains(request.getKeyName())) {
                Serializable storedResponse = ((SecureStorage) storage).read(request.getKeyName(), request.getResponseType());
                if (storedResponse != null) {
                    return Single.just(storedResponse);
                }
            }
        } catch (AlStorageException ase) {
            SdkLog.logException(ase);

        }

        // Each successful result must be Serializable; otherwise the cast in the callback fails
        // and the Single ends in an error.
        return action.handle(request).doOnSuccess(response -> store(request, (Serializable) response));
    }

    @Override
    public Single handle(Object request) {
        return executeDeferred((TypedRequest) request);
    }

    public Single executeDeferred(TypedRequest request) {
        return Single.defer(() -> loadOrExecute(request));
    }

}
