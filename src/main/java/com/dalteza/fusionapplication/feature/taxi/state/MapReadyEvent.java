/*
 * Event carrying the ready map; its package-private field is read by InitialState.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.google.android.gms.maps.GoogleMap;

public final class MapReadyEvent extends TaxiEvent {

    final GoogleMap map;

    public MapReadyEvent(TaxiEvent source, GoogleMap map) {
        this.map = map;
    }
}
