package com.dalteza.fusionapplication.feature.taxi.state;

import maps.GoogleMapInstance;

/**
 * InitialState moves to MapState with this map.
 */
public final class MapReadyEvent extends TaxiEvent {

    final GoogleMapInstance map;

    public MapReadyEvent(TaxiEvent source, GoogleMapInstance map) {
        this.map = map;
    }
}
