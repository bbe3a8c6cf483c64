package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiContract.TaxiView;
import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.List;

/**
 * Suppresses the IDE's constant-condition warnings for this whole class.
 */
@SuppressWarnings("ConstantConditions")
public class OverviewState extends TaxiState {
	OverviewState(TaxiViewModel model, TaxiView view, TaxiInteractor controller) {
		super(model, view, controller);

		// Overview starts with nothing selected and shows the markers for all general locations.
		model.selectedLocation = null;
		view.showMapMarkers(model.generalLocations);
		view.hideTaxiFilterView();
		view.hideLoading();
		view.unLockScreen();
	}

	private LocationModel firstLocation(List locations) {
		return ValidationUtils.hasItems(locations) ? (LocationModel) locations.get(0) : null;
	}

	private TaxiState stateFor(LocationModel selectedLocation, TaxiEvent event) {
		model.selectedLocation = selectedLocation;
		switch (selectedLocation.status) {
			// The selection is set before the matching state is built, so that state starts with
			// it in the model.
			case IDLE: return new QuietState(model, view, controller);
			case BUSY: return new SomeDelayState(model, view, controller);
			case VERY_BUSY: return new BusyState(model, view, controller);
			case OFFLINE: return new OfflineState(model, view, controller);
		}
		// Only reached when the status matches none of the cases. The selection is cleared and the
		// event goes to the base handling.
		model.selectedLocation = null;

		return super.transition(event);
	}

	@Override
	public TaxiState transition(TaxiEvent event) {
		if (event instanceof LocationSelectEvent) {
			model.selectedLocation = ((LocationSelectEvent) event).location;
			return new GeneralState(model, view, controller);

		} else if (event instanceof ReloadEvent) {
			// Selects the first quiet location, or null when that list is empty or has no items.
			model.selectedLocation = firstLocation(model.quietLocations);
			return new QuietState(model, view, controller);

		} else if (event instanceof ResumeEvent) {
			model.selectedLocation = firstLocation(model.someDelayLocations);
			return new SomeDelayState(model, view, controller);

		} else if (event instanceof OverviewEvent) {
			model.selectedLocation = firstLocation(model.busyLocations);
			return new BusyState(model, view, controller);

		} else if (event instanceof LocationFocusEvent) {
			LocationFocusEvent focusEvent = (LocationFocusEvent) event;
			return stateFor(focusEvent.location, event);

		} else if (event instanceof OverviewLoadedEvent) {
			OverviewLoadedEvent e = (OverviewLoadedEvent) event;
			// A new overview is built around the loaded view model rather than updating the
			// current model in place.
			return new OverviewState(e.viewModel, view, controller);
		} else if (event instanceof RefreshEvent) {
			// Redraws the overview list but keeps the current state.
			view.showTaxiOverview(model.overViewList, model.states);
			return this;
		} else if(event instanceof ZoomToLocationEvent) {
			return this;
		}else if (event instanceof CloseFilterEvent) {
			controller.markOnboardingShown();
			return this;
		}
		return super.transition(event);
	}
}
