/*
 * Station-list state for generalLocations, with no group title: the title id is 0, and
 * StationListState passes showGroupTitle false for this class. The station-list states shown here
 * enter this state when new data loads while a list is open.
 */
package com.dalteza.fusionapplication.feature.taxi.state;

import com.dalteza.fusionapplication.feature.taxi.TaxiInteractor;
import com.dalteza.fusionapplication.feature.taxi.TaxiPresenter;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;

import java.util.List;

class GeneralState extends StationListState {

    GeneralState(TaxiViewModel viewModel,
                 TaxiPresenter.TaxiView view,
                 TaxiInteractor controller) {

        super(viewModel, view, controller);

        // Runs after the super constructor has drawn the list, markers and selection and has
        // unlocked the screen.
        view.hideLoading();
    }

    @Override
    List<LocationModel> getStations() {
        return viewModel.generalLocations;
    }

    @Override
    int getTitleResId() {
        return 0;
    }
}
