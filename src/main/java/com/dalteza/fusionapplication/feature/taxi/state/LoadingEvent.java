/*
 * Event with no data; the base state shows loading and loads again.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public final class LoadingEvent extends TaxiEvent {

    public LoadingEvent(TaxiEvent source) {
    }
}
