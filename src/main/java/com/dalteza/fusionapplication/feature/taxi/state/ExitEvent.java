/*
 * Event with no data; station-list states return to OverviewState on it.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public final class ExitEvent extends TaxiEvent {

    public ExitEvent(TaxiEvent source) {
    }
}
