/*
 * Event naming a location to centre the map on with zoom and to scroll the list to.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;

public final class LocationFocusEvent extends TaxiEvent {

    public final LocationModel location;

    public LocationFocusEvent(TaxiEvent source, LocationModel location) {
        this.location = location;
    }
}
