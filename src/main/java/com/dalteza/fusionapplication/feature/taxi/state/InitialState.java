/*
 * First state, which attachView creates. The base constructor locks the screen, then this one
 * shows loading and hands the root view to the view. It waits for MapReadyEvent and moves to
 * MapState. Any other event goes to TaxiState's shared handling.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import android.view.View;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;

public class InitialState extends TaxiState {

    public InitialState(View rootView, TaxiViewModel viewModel, TaxiPresenter.TaxiView view, TaxiInteractor controller) {
        super(viewModel, view, controller);

        view.showLoading();
        view.initView(rootView);
    }

    @Override
    public TaxiState transition(TaxiEvent event) {

        if (event instanceof MapReadyEvent) {
            // Passes the current view model on, which is null when this state came from
            // attachView.
            return new MapState(((MapReadyEvent) event).map, viewModel, view, controller);
        }

        return super.transition(event);
    }

}
