/*
 * Routes the floors request result to the settings presenter's view. A non-null response with at
 * least one floor is shown with its default floor id. A failed request, a null response or an
 * empty floor list each show the floors error instead.
 */
package com.dalteza.fusionapplication.feature.settings;

import com.dalteza.fusionapplication.data.model.response.settings.FloorsResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.utility.ListUtils;

import app.network.ErrorResponse;

class FloorsCallback implements ResponseCallback<FloorsResponse> {

    final SettingsPresenter presenter;

    FloorsCallback(SettingsPresenter settingsPresenter) {
        presenter = settingsPresenter;
    }

    @Override
    public void onSuccess(FloorsResponse response) {
        handleFloors(response);
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        presenter.view.showFloorsError();
    }

    void handleFloors(FloorsResponse floorsResponse) {
        if (floorsResponse == null || !ListUtils.hasItems(floorsResponse.getFloors())) {
            presenter.view.showFloorsError();
        } else {
            presenter.view.showFloors(floorsResponse.getFloors(), floorsResponse.getDefaultFloorId());
        }
    }
}
