/*
 * Station-list state that shows busyLocations in the filter list and on the map under the
 * very-busy title. StationListState does all the work and calls these two overrides from its
 * constructor.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;
import com.london.fenchurch.R;

import java.util.List;

class BusyState extends StationListState {

    BusyState(TaxiViewModel viewModel,
              TaxiPresenter.TaxiView view,
              TaxiInteractor controller) {

        super(viewModel, view, controller);
    }

    @Override
    List<LocationModel> getStations() {
        return viewModel.busyLocations;
    }

    @Override
    int getTitleResId() {
        return R.string.taxi_very_busy_text;
    }
}
