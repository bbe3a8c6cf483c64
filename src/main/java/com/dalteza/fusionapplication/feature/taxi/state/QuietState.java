/*
 * Station-list state that shows quietLocations with the idle title; behaviour comes from
 * StationListState.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;
import com.london.fenchurch.R;

import java.util.List;

class QuietState extends StationListState {

    QuietState(TaxiViewModel viewModel,
               TaxiPresenter.TaxiView view,
               TaxiInteractor controller) {

        super(viewModel, view, controller);
    }

    @Override
    List<LocationModel> getStations() {
        return viewModel.quietLocations;
    }

    @Override
    int getTitleResId() {
        return R.string.taxi_idle_text;
    }
}
