/*
 * Holds one location and, on each load call, asks the repository to resolve its redirect, passing
 * a callback that reports to the listener set through setListener.
 */
package com.dalteza.fusionapplication.feature.urlredirect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.data.model.response.urlredirect.UrlRedirectResponse;
import com.dalteza.fusionapplication.data.repository.UrlRedirectRepository;

import app.network.ErrorResponse;

public class UrlRedirectLoader {

    private String location;
    private final UrlRedirectRepository repository;
    /**
     * Package-private so UrlRedirectCallback can read it; it must be set before the repository
     * answers.
     */
    LoadListener listener;

    public UrlRedirectLoader(@NonNull UrlRedirectRepository repository, String location) {
        this.repository = repository;
        this.location = location;
    }

    public void load() {
        repository.redirectUrl(location, new UrlRedirectCallback(this));
    }

    public void setListener(@NonNull UrlRedirectLoader.LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the repository's result; either method may be given null.
     */
    public interface LoadListener {
        void onResponse(@Nullable UrlRedirectResponse response);
        void onError(@Nullable ErrorResponse errorResponse);
    }


}
