package com.dalteza.fusionapplication.feature.proxy;

import co.rallaro.sdk.api.http.ApiCallback;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

/**
 * ApiCallback adapter that forwards results to lambdas
 *
 * @property errorHandler lambda that will be invoked when [onFailure] is received
 * @property successHandler lambda that will be invoked when [onSuccess] is received
 */
public final class ApiCallbackAdapter implements ApiCallback {

    final Function1 errorHandler;

    final Function0 successHandler;

    ApiCallbackAdapter(Function1 errorHandler, Function0 successHandler) {
        super();
        this.errorHandler = errorHandler;
        this.successHandler = successHandler;
    }

    public void handleSuccess(Void result) {
        successHandler.invoke();
    }

    /**
     * Only an Exception's message is kept; any other Throwable reaches errorHandler with a null
     * message. The original type and stack trace are not passed on.
     */
    @Override
    public void onFailure(Throwable error) {
        String message = error instanceof Exception ?
                ((Exception) error).getMessage() : null;
        errorHandler.invoke(new Throwable(message));
    }

    /**
     * result must be null or a Void, or the cast throws ClassCastException before successHandler
     * runs.
     */
    @Override
    public void onSuccess(Object result) {
        handleSuccess((Void) result);
    }
}
