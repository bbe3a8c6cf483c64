/*
 * Event with no data; station-list states return themselves unchanged on it.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public final class RefreshEvent extends TaxiEvent {

    public RefreshEvent(TaxiEvent source) {
    }
}
