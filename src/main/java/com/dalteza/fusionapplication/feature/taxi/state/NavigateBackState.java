package com.dalteza.fusionapplication.feature.taxi.state;

import android.annotation.SuppressLint;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;

/**
 * Exit state for taxi fragment.
 * Navigates back once when entered and then returns the same instance
 * for every event, so all further events are ignored.
 */
class NavigateBackState extends TaxiState {

    /**
     * @param viewModel The current view model
     * @param view      the view
     * @param controller the controller
     */
    NavigateBackState(TaxiViewModel viewModel, TaxiPresenter.TaxiView view, TaxiInteractor controller) {
        super(viewModel, view, controller);
        // Called once per instance, after the base constructor has locked the screen. No later
        // event unlocks it.
        view.navigateBack();
    }

    /**
     * Does not call super.transition, so loading, error and close-filter events have no effect
     * after exit.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public TaxiState transition(TaxiEvent event) {
        return this;
    }
}
