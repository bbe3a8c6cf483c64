/*
 * Base for the filtered station-list states. Its constructor hides the overview, shows the
 * subclass's stations in the list and on the map, and restores any saved selection. It then
 * unlocks the screen that TaxiState locked. getStations runs inside this constructor before the
 * subclass constructor body, which works because every override only reads the inherited
 * viewModel. Select, focus, zoom and refresh events keep this state. Exit and dismiss go to
 * OverviewState, and newly loaded data becomes GeneralState.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;

import java.util.List;

public abstract class StationListState extends TaxiState {

    StationListState(TaxiViewModel viewModel,
                     TaxiPresenter.TaxiView view,
                     TaxiInteractor controller) {

        super(viewModel, view, controller);

        view.hideTaxiOverview();
        // showGroupTitle is false only for GeneralState, the one subclass whose title id is 0.
        view.showTaxiFilterView(getStations(), !(this instanceof GeneralState), getTitleResId());
        view.showMapMarkers(getStations());

        // Restores the saved selection without zooming (flag false), so the list and map reopen on
        // it.
        LocationModel selectedLocation = viewModel.selectedLocation;
        if (selectedLocation != null) {
            view.slideFilterListToLocation(selectedLocation);
            view.setMapToLocation(viewModel.selectedLocation, false);
        }

        // Balances the lockScreen call made by the TaxiState constructor.
        view.unLockScreen();
    }

    abstract List<LocationModel> getStations();

    abstract int getTitleResId();

    @Override
    public TaxiState transition(TaxiEvent event) {

        // The location is written into the shared model so that it survives new data and the move
        // to GeneralState; only the list scrolls, the map does not move.
        if (event instanceof LocationSelectEvent) {
            LocationModel location = ((LocationSelectEvent) event).location;
            viewModel.selectedLocation = location;
            view.slideFilterListToLocation(location);
            return this;
        }

        // Focus centres and zooms the map but does not change the stored selection.
        if (event instanceof LocationFocusEvent) {
            view.setMapToLocation(((LocationFocusEvent) event).location, true);
            view.slideFilterListToLocation(((LocationFocusEvent) event).location);
            return this;
        }

        // Zooms out to the current locations first, then centres on the given one without the zoom
        // flag.
        if (event instanceof ZoomToLocationEvent) {
            view.zoomToCurrentLocations();
            view.setMapToLocation(((ZoomToLocationEvent) event).location, false);
            return this;
        }

        if (event instanceof ExitEvent) {
            return new OverviewState(viewModel, view, controller);
        }

        // The result is always GeneralState, whatever filter was open. For example, if "A" is
        // selected in the busy list and the new generalLocations contains "A", GeneralState opens
        // with the new "A" selected; if "A" is absent, the selection becomes null.
        if (event instanceof OverviewLoadedEvent) {
            TaxiViewModel viewModel = ((OverviewLoadedEvent) event).viewModel;

            // set selected location if we have user selection
            viewModel.selectLocation(this.viewModel.selectedLocation);

            return new GeneralState(viewModel, view, controller);
        }

        if (event instanceof RefreshEvent) {
            // the current state is kept
            return this;
        }

        // Checked before super, so dismissing a list goes back to OverviewState rather than to
        // NavigateBackState.
        if (event instanceof DismissEvent) {
            return new OverviewState(viewModel, view, controller);
        }

        // Loading, API error and close-filter events get the shared handling.
        return super.transition(event);
    }
}
