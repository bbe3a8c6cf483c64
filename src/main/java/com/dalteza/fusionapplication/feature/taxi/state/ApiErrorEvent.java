/*
 * Event carrying an error message; the base TaxiState shows it on the view.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

public final class ApiErrorEvent extends TaxiEvent {

    public final String message;

    public ApiErrorEvent(TaxiEvent source, String message) {
        this.message = message;
    }
}
