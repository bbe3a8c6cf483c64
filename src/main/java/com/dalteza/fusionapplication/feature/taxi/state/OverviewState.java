/*
 * Handles taxi events while the overview is shown: building it clears the selection and redraws
 * the markers and overview list, and transition picks the next state. Most branches first store a
 * selected location in the shared viewModel, because the next state is built from that same
 * viewModel and reads the selection from it. Refresh, zoom and filter-close events keep this
 * state, and any event not matched here goes to the parent transition.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter.TaxiView;
import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class OverviewState extends TaxiState {
	OverviewState(TaxiViewModel model, TaxiView view, TaxiInteractor controller) {
		super(model, view, controller);

		// Clears any earlier selection, so the overview starts with nothing chosen even when the
		// viewModel comes from a previous state.
		model.selectedLocation = null;
		view.showMapMarkers(model.generalLocations);
		view.showTaxiOverview(model.overViewList, model.states);
		view.hideTaxiFilterView();
		view.hideLoading();
		view.unLockScreen();
	}

	/**
	 * Returns the first entry of the raw list cast to LocationModel, or null when hasItems rejects
	 * the list, so the next state may start with no selection.
	 */
	private LocationModel firstLocation(List locations) {
		return ValidationUtils.hasItems(locations) ? (LocationModel) locations.get(0) : null;
	}

	/**
	 * Picks the detail state from the focused location's status; for example a VERY_BUSY location
	 * yields BusyState.
	 */
	private TaxiState stateFor(LocationModel selectedLocation, TaxiEvent event) {
		viewModel.selectedLocation = selectedLocation;
		switch (selectedLocation.status) {
			// The selection is set before the matching state is built, so that state starts with
			// it in the viewModel.
			case IDLE: return new QuietState(viewModel, view, controller);
			case BUSY: return new SomeDelayState(viewModel, view, controller);
			case VERY_BUSY: return new BusyState(viewModel, view, controller);
			case OFFLINE: return new OfflineState(viewModel, view, controller);
		}
		// A status that no case matches has its selection cleared again, so the parent transition
		// sees no selection.
		viewModel.selectedLocation = null;

		return super.transition(event);
	}

	@Override
	public TaxiState transition(TaxiEvent event) {
		if (event instanceof LocationSelectEvent) {
			// The chosen location goes to GeneralState whatever its status, unlike a focus event,
			// which routes by status.
			viewModel.selectedLocation = ((LocationSelectEvent) event).location;
			return new GeneralState(viewModel, view, controller);

		} else if (event instanceof ReloadEvent) {
			viewModel.selectedLocation = firstLocation(viewModel.quietLocations);
			return new QuietState(viewModel, view, controller);

		} else if (event instanceof ResumeEvent) {
			viewModel.selectedLocation = firstLocation(viewModel.someDelayLocations);
			return new SomeDelayState(viewModel, view, controller);

		} else if (event instanceof OverviewEvent) {
			viewModel.selectedLocation = firstLocation(viewModel.busyLocations);
			return new BusyState(viewModel, view, controller);

		} else if (event instanceof LocationFocusEvent) {
			LocationFocusEvent focusEvent = (LocationFocusEvent) event;
			return stateFor(focusEvent.location, event);

		} else if (event instanceof OverviewLoadedEvent) {
			OverviewLoadedEvent e = (OverviewLoadedEvent) event;
			// A new overview is built around the loaded view viewModel rather than updating the
			// current viewModel in place.
			return new OverviewState(e.viewModel, view, controller);
		} else if (event instanceof RefreshEvent) {
			// Redraws the overview from the current viewModel and keeps this state.
			view.showTaxiOverview(viewModel.overViewList, viewModel.states);
			return this;
		} else if(event instanceof ZoomToLocationEvent) {
			// Returning this handles the event here, so it never reaches the parent transition.
			return this;
		}else if (event instanceof CloseFilterEvent) {
			// Records that onboarding was shown; the state does not change.
			controller.markOnboardingShown();
			return this;
		}
		return super.transition(event);
	}
}
