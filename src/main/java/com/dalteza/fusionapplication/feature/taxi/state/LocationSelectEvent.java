/*
 * Event naming the location to store as the selection and scroll the list to.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;

public final class LocationSelectEvent extends TaxiEvent {

    public final LocationModel location;

    public LocationSelectEvent(TaxiEvent source, LocationModel location) {
        this.location = location;
    }
}
