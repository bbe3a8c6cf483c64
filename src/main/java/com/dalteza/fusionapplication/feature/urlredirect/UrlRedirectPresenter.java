/*
 * Connects a loader to a view: loadRedirect starts the lookup and shows progress, and each loader
 * result goes to the view before the progress indicator is hidden.
 */
package com.dalteza.fusionapplication.feature.urlredirect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.model.response.urlredirect.UrlRedirectResponse;

import app.network.ErrorResponse;

public class UrlRedirectPresenter extends BaseContract implements UrlRedirectLoader.LoadListener {

    private final UrlRedirectView view;
    private final UrlRedirectLoader loader;

    public UrlRedirectPresenter(@NonNull UrlRedirectPresenter.UrlRedirectView view, @NonNull UrlRedirectLoader loader) {
        this.view = view;
        this.loader = loader;
    }

    /**
     * Only starts the request; the result arrives later through onResponse or onError on this
     * presenter, which the fragment sets as the loader's listener.
     */
    public void loadRedirect() {
        loader.load();
        view.showLoading();
    }

    @Override
    public void onResponse(@Nullable UrlRedirectResponse response) {
        view.showWebPage(response);
        view.hideLoading();
    }

    @Override
    public void onError(@Nullable ErrorResponse errorResponse) {
        view.handleError(errorResponse);
        view.hideLoading();
    }

    /**
     * Implemented by the fragment; adds page display and error handling to the base loading view.
     */
    public interface UrlRedirectView extends BaseContract.LoadingView {
        void showWebPage(@NonNull UrlRedirectResponse response);
        void handleError(@Nullable ErrorResponse errorResponse);
    }
}
