/*
 * Event with no data; the base state marks onboarding as shown.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public final class CloseFilterEvent extends TaxiEvent {

    public CloseFilterEvent(TaxiEvent source) {
    }
}
