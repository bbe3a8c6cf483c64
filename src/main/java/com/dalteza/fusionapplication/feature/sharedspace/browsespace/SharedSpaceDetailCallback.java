/*
 * Handles the detail request for one shared space and reports the result to the loader's listener
 * as a single BrowseSpaceItem. Errors go to onSearchError. Both paths check that a listener is
 * attached before calling it.
 */
package com.dalteza.fusionapplication.feature.sharedspace.browsespace;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.utility.ValidationUtils;

class SharedSpaceDetailCallback implements ResponseCallback {

    final BrowseSpaceLoader presenter;

    SharedSpaceDetailCallback(BrowseSpaceLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (presenter.listener != null)
            presenter.listener.onSearchError(error.message);
    }

    public void handleSharedSpaceDetail(SharedSpaceResponse response) {
        // All three conditions must hold: a missing listener, a null response or an empty spaces
        // list leads to no listener call at all.
        if (presenter.listener != null && response != null && ValidationUtils.hasItems(response.spaces)) {
            // The first entry's timeSpanInMinutes and the loader's buildingId are passed to
            // toBookSpaceItem; for example, a first space with 60 hands 60 to the conversion.
            BrowseSpaceItem bookableSharedSpace = response.getSharedSpaceWithId()
                                                          .toBookSpaceItem(response.spaces.get(0).timeSpanInMinutes,
                                                                                 presenter.buildingId);
            presenter.listener.onSingleSpaceLoaded(bookableSharedSpace);
        }
    }

    @Override
    public void onSuccess(Object response) {
        handleSharedSpaceDetail((SharedSpaceResponse) response);
    }
}
