/*
 * Receives a month's availability. A non-null response is cached under its year-month key before
 * the loader turns it into day decorators. A null response is not cached and ends in the loader's
 * month error. Network errors are passed to onMonthError only when a listener is set.
 */
package com.dalteza.fusionapplication.feature.sharedspace.calendar;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceAvailabilityResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class MonthAvailabilityCallback implements ResponseCallback {
    final AvailabilityLoader loader;
    final String cacheKey;

    MonthAvailabilityCallback(AvailabilityLoader loader, String cacheKey) {
        this.loader   = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (loader.listener != null)
            loader.listener.onMonthError(error.message);
    }

    @Override
    public void onSuccess(Object result) {
        handleResponse((SpaceAvailabilityResponse) result);
    }

    public void handleResponse(SpaceAvailabilityResponse response) {
        if (response != null) {
            loader.cache.put(cacheKey, response);
        }

        AvailabilityLoader.deliverMonth(loader, response);
    }
}
