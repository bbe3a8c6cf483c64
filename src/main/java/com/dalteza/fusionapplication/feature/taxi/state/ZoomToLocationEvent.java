/*
 * Event naming the location to centre on after zooming out to the current locations.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;

public final class ZoomToLocationEvent extends TaxiEvent {
    public final LocationModel location;

    public ZoomToLocationEvent(TaxiEvent source, LocationModel location) {
        this.location = location;
    }
}
