/*
 * Event carrying a newly loaded view model from the interactor callback.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;

public final class OverviewLoadedEvent extends TaxiEvent {

    public final TaxiViewModel viewModel;

    public OverviewLoadedEvent(TaxiEvent source, TaxiViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
