/*
 * Maps a successful spaces response into BrowseSpaceItem rows for the loader's building id and
 * hands the rows and the response's features to the loader's listener. An error message or a null
 * response goes to onSpacesError instead.
 */
package com.dalteza.fusionapplication.feature.sharedspace.browsespace;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import java.util.List;

class BrowseSpaceRefreshCallback implements ResponseCallback {

    final BrowseSpaceLoader presenter;

    BrowseSpaceRefreshCallback(BrowseSpaceLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse error) {
        // The listener is called without a null check, so it must be attached before the request
        // completes.
        presenter.listener.onSpacesError(error.message);
    }

    public void handleSpacesResponse(SharedSpaceResponse response) {
        if (response != null) {
            // Rows are mapped with the loader's buildingId as it is when the response arrives, not
            // when the request was made.
            List<BrowseSpaceItem> items = response.mapToBrowseSpaceItem(presenter.buildingId);
            presenter.listener.onSpacesLoaded(items, response.features);
        } else {
            presenter.listener.onSpacesError("Invalid server response data");
        }
    }

    @Override
    public void onSuccess(Object response) {
        handleSpacesResponse((SharedSpaceResponse) response);
    }
}
