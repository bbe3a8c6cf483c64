/*
 * Relays the repository's redirect result, success or error, unchanged to the listener held by the
 * owning loader.
 */
package com.dalteza.fusionapplication.feature.urlredirect;

import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.urlredirect.UrlRedirectResponse;

import app.network.ErrorResponse;

class UrlRedirectCallback implements ResponseCallback<UrlRedirectResponse> {

    /**
     * The listener is read from this loader at callback time, so one set after construction still
     * gets the result.
     */
    final UrlRedirectLoader loader;

    UrlRedirectCallback(UrlRedirectLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(@Nullable UrlRedirectResponse response) {
        loader.listener.onResponse(response);
    }

    @Override
    public void onError(@Nullable ErrorResponse errorResponse) {
        loader.listener.onError(errorResponse);
    }
}
