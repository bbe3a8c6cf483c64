/*
 * Event with no data; station lists move to OverviewState, other states navigate back.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public final class DismissEvent extends TaxiEvent {

    public DismissEvent(TaxiEvent source) {
    }
}
