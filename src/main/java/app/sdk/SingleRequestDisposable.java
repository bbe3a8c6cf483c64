/*
 * Runs a filter-rights request through the SDK's request handler on SchedulerProvider's io and ui
 * schedulers and delivers results to an optional SingleCallback. Every submitted subscription
 * joins one CompositeDisposable, so dispose cancels them all at once.
 */
package app.sdk;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;

import callback.SingleCallback;
import model.FilterRequest;
import scheduling.SchedulerProvider;
import util.Preconditions;

public class SingleRequestDisposable implements Disposable {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Both consumers start as no-op defaults, so submit works before any callback is set.
     */
    private Consumer onSuccessConsumer = Functions.emptyConsumer();
    private Consumer onErrorConsumer = Functions.e;

    private static SingleSource createRightsSingle(FilterRequest filterRequest) throws IOException {
        FilterRightsRequest rightsRequest = new FilterRightsRequest(filterRequest);
        // Wraps the request and gets a handler from AccessSdk's factory; the cast expects that
        // factory to return a RequestHandler.
        return ((RequestHandler) AccessSdk.getActionFactories().getRequestHandlerFactory().create(rightsRequest)).handle(rightsRequest);
    }

    public void submit(FilterRequest filterRequest) {
        Preconditions.checkNotNull(filterRequest, "Request must not be null");
        // The consumers are read when subscribe runs, so a callback set after submit does not
        // reach requests that were already submitted.
        Disposable disposable = Single.f(() -> createRightsSingle(filterRequest))
                .D(SchedulerProvider.io())
                .y(SchedulerProvider.ui())
                .subscribe(this.onSuccessConsumer, onErrorConsumer);
        this.disposables.b(disposable);
    }

    public void setCallback(SingleCallback singleCallback) {
        // Passing null restores the default consumers.
        this.onSuccessConsumer = singleCallback == null ? Functions.emptyConsumer() : o -> singleCallback.onSuccess(o);
        this.onErrorConsumer = singleCallback == null ? Functions.e : throwable -> singleCallback.onError(throwable);
    }

    @Override
    public void dispose() {
        this.disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return this.disposables.isDisposed();
    }
}
