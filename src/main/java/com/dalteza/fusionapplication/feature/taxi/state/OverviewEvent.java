/*
 * Event with no data; shown states other than OverviewState pass it to the base.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public final class OverviewEvent extends TaxiEvent {

    public OverviewEvent(TaxiEvent source) {
    }
}
