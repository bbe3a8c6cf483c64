/*
 * Runs rights and payload requests through CachingAction, subscribing on a background scheduler
 * and delivering to the matching callback on the foreground one. All subscriptions go into one
 * CompositeDisposable, so dispose cancels every request still in flight, and any later pull is
 * cancelled as soon as it is added.
 */
package app.sdk;

import app.filter.PayloadRequest;

import callbacks.ResultCallback;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import threading.AppSchedulers;

/**
 * Pulls the enrolled user's rights and a right's payloads, each answer cached per request, and
 * hands them to the callbacks on the main thread.
 */
public class AccessRightsManager implements Disposable {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ResultCallback rightsCallback;
    private ResultCallback payloadCallback;

    public void setRightsCallback(ResultCallback rightsCallback) {
        this.rightsCallback = rightsCallback;
    }

    public void setPayloadCallback(ResultCallback payloadCallback) {
        this.payloadCallback = payloadCallback;
    }

    public void pullRights(RightsRequest request) {
        subscribe(new CachingAction(new RightsAction()).handle(request), rightsCallback);
    }

    public void pullPayload(PayloadRequest request) {
        DefaultRightsService service = (DefaultRightsService) AccessSdk.getServices().getService(RightsService.class);
        subscribe(new CachingAction(payloadRequest -> service.fetchPayloads((PayloadRequest) payloadRequest)).handle(request), payloadCallback);
    }

    private void subscribe(Single answer, ResultCallback callback) {
        // The callback must be set first: callback::onSuccess is evaluated here, so a null
        // callback throws a NullPointerException, and a callback swapped in later does not reach
        // requests already started.
        disposables.add(answer.subscribeOn(AppSchedulers.background()).observeOn(AppSchedulers.foreground())
                .subscribe(callback::onSuccess, error -> callback.onError((Throwable) error)));
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
