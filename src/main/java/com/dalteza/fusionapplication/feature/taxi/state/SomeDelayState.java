/*
 * Station-list state that shows someDelayLocations with the busy title string; behaviour comes
 * from StationListState.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;
import com.london.fenchurch.R;

import java.util.List;

class SomeDelayState extends StationListState {

    SomeDelayState(TaxiViewModel viewModel,
                   TaxiPresenter.TaxiView view,
                   TaxiInteractor controller) {

        super(viewModel, view, controller);
    }

    @Override
    List<LocationModel> getStations() {
        return viewModel.someDelayLocations;
    }

    @Override
    int getTitleResId() {
        return R.string.taxi_busy_text;
    }
}
