package com.dalteza.fusionapplication.feature.sharedspace.book;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.sharedspace.DailyAvailabilityModel;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceAvailabilityResponse;

import app.network.ErrorResponse;

/**
 * Callback used to handle availability responses when loaded
 */
class SpaceAvailabilityCallback implements ResponseCallback<SpaceAvailabilityResponse> {
    /**
     * Reference to containing presenter
     */
    final BookSpacePresenter presenter;
    /**
     * Index of the day requested for availability
     */
    final int dayIndex;

    /**
     * Construct a callback for presenter
     *
     * @param presenter Referenced presenter
     * @param dayIndex  Index of the day for which this availability is being requested
     */
    SpaceAvailabilityCallback(BookSpacePresenter presenter, int dayIndex) {
        this.presenter = presenter;
        // dayIndex is the day of month from loadAvailability. The request itself carries only
        // month and year.
        this.dayIndex = dayIndex;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        // Skipped when no view is attached.
        BookSpacePresenter.BookSpaceView screen = presenter.view;
        if (screen != null) {
            screen.showAvailabilityError(errorResponse.message);
        }
    }

    void handleAvailabilityResponse(SpaceAvailabilityResponse result) {
        BookSpacePresenter.BookSpaceView screen = this.presenter.view;
        if (screen != null && result != null) {
            // The response covers a whole month. dayIndex selects the requested day's entry from
            // result.days.
            DailyAvailabilityModel data = result.days.get(dayIndex);
            // With no entry for that day, the view is left unchanged.
            if (data != null) {
                screen.showAvailability(data.mapToSpaceAvailabilityItems(presenter.dateFormats));
            }
        }
    }

    @Override
    public void onSuccess(SpaceAvailabilityResponse result) {
        handleAvailabilityResponse(result);
    }
}
