/*
 * State entered once the map is ready. The constructor initialises the map, asks the controller to
 * load data and check onboarding, and leaves the screen locked from the base constructor. When
 * loaded data arrives, it moves to OverviewState with that model. An API error is handled by the
 * base state, which unlocks the screen and keeps MapState.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;

import com.google.android.gms.maps.GoogleMap;

public class MapState extends TaxiState {

    MapState(GoogleMap map, TaxiViewModel viewModel, TaxiPresenter.TaxiView view, TaxiInteractor controller) {
        super(viewModel, view, controller);

        view.initMap(map);
        controller.loadData();
        controller.checkOnboarding();
    }

    @Override
    public TaxiState transition(TaxiEvent event) {

        if (event instanceof OverviewLoadedEvent) {
            return new OverviewState(((OverviewLoadedEvent) event).viewModel, view, controller);
        }

        return super.transition(event);
    }
}
