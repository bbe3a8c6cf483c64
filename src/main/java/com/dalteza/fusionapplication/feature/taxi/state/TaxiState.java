/*
 * Base of the taxi state machine, holding the shared view model, view and controller. Every state
 * constructor locks the screen, so each newly entered state starts locked and its subclass unlocks
 * it when its content is ready. transition handles the events common to all states and returns
 * either a new state or this instance.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;

public abstract class TaxiState {

    final TaxiViewModel viewModel;

    final TaxiInteractor controller;

    final TaxiPresenter.TaxiView view;

    TaxiState(TaxiViewModel viewModel, TaxiPresenter.TaxiView view, TaxiInteractor controller) {
        this.viewModel = viewModel;
        this.view = view;
        this.controller = controller;

        // Runs only when a state object is built, and transitions that keep the current state
        // build none.
        this.view.lockScreen();
    }

    public TaxiState transition(TaxiEvent event) {

        // NavigateBackState navigates back once and then ignores every later event.
        if (event instanceof DismissEvent) {
            return new NavigateBackState(viewModel, view, controller);
        }

        // Keeps the state; the reloaded data comes back through the presenter's showTaxiViewModel
        // as OverviewLoadedEvent.
        if (event instanceof LoadingEvent) {
            view.showLoading();
            controller.loadData();
            return this;
        }

        // Undoes both the loading indicator and the lock, and keeps the current state.
        if (event instanceof ApiErrorEvent) {
            view.handleApiError(((ApiErrorEvent) event).message);
            view.hideLoading();
            view.unLockScreen();
            return this;
        }

        // Does not return here; it falls through to return this instance unchanged.
        if (event instanceof CloseFilterEvent) {
            controller.markOnboardingShown();
        }

        return this;
    }

}
