/*
 * Adapts OkHttp's Callback to ApiClient.ResponseCallback, folding success and failure into one
 * onResult call.
 */
package com.selbevia.origo.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class CallbackAdapter implements Callback {

    private ApiClient.ResponseCallback callback;

    CallbackAdapter(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // -1 marks a transport failure because no HTTP status is negative.
        this.callback.onResult(-1, null, e.getMessage());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // The response is passed on unclosed, so the receiver must close it.
        this.callback.onResult(response.code(), response, response.message());
    }
}
