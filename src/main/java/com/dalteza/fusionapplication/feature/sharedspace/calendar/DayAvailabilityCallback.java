/*
 * Receives a month of availability fetched for a day selection. A non-null response is cached
 * under the month key, and then the chosen day is shown through the loader. A null response skips
 * the cache and ends in the loader's day error. Network errors go straight to onDayError, but only
 * when a listener is set.
 */
package com.dalteza.fusionapplication.feature.sharedspace.calendar;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceAvailabilityResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class DayAvailabilityCallback implements ResponseCallback {
    final AvailabilityLoader loader;
    final String cacheKey;
    final int dayIndex;

    DayAvailabilityCallback(AvailabilityLoader loader, String cacheKey, int dayIndex) {
        this.loader   = loader;
        this.cacheKey = cacheKey;
        this.dayIndex = dayIndex;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (loader.listener != null)
            loader.listener.onDayError(error.message);
    }

    @Override
    public void onSuccess(Object result) {
        handleResponse((SpaceAvailabilityResponse) result);
    }

    public void handleResponse(SpaceAvailabilityResponse response) {
        if (response != null) {
            loader.cache.put(cacheKey, response);
        }

        AvailabilityLoader.deliverDay(loader, response, dayIndex);
    }

}
