/*
 * Presenter for the taxi screen that turns user actions and interactor callbacks into event
 * objects and passes each one to the current TaxiState. The state decides what to do and returns
 * the state to use next. attachView must run before any other call, because state is null until
 * then and transition would throw a NullPointerException. Every event is built around a fresh
 * TaxiEvent as its source, but none of the event classes keeps that argument. showTutorialScreen
 * is the one call that goes straight to the view and skips the state machine.
 */
package com.dalteza.fusionapplication.feature.taxi;

import android.view.View;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;
import com.dalteza.fusionapplication.feature.taxi.state.ApiErrorEvent;
import com.dalteza.fusionapplication.feature.taxi.state.CloseFilterEvent;
import com.dalteza.fusionapplication.feature.taxi.state.DismissEvent;
import com.dalteza.fusionapplication.feature.taxi.state.ExitEvent;
import com.dalteza.fusionapplication.feature.taxi.state.InitialState;
import com.dalteza.fusionapplication.feature.taxi.state.LoadingEvent;
import com.dalteza.fusionapplication.feature.taxi.state.LocationFocusEvent;
import com.dalteza.fusionapplication.feature.taxi.state.LocationSelectEvent;
import com.dalteza.fusionapplication.feature.taxi.state.MapReadyEvent;
import com.dalteza.fusionapplication.feature.taxi.state.OverviewEvent;
import com.dalteza.fusionapplication.feature.taxi.state.OverviewLoadedEvent;
import com.dalteza.fusionapplication.feature.taxi.state.RefreshEvent;
import com.dalteza.fusionapplication.feature.taxi.state.ReloadEvent;
import com.dalteza.fusionapplication.feature.taxi.state.ResumeEvent;
import com.dalteza.fusionapplication.feature.taxi.state.TaxiEvent;
import com.dalteza.fusionapplication.feature.taxi.state.TaxiState;
import com.dalteza.fusionapplication.feature.taxi.state.ZoomToLocationEvent;

import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import taxicount.TaxiCountState;

/**
 * Implements TaxiInteractor.Listener, so loaded data, errors and tutorial requests from the
 * interactor come back through showTaxiViewModel, showError and showTutorialScreen.
 */
public class TaxiPresenter extends BaseContract implements TaxiInteractor.Listener {

    private final TaxiView view;

    private final TaxiInteractor controller;

    /**
     * Current state of the machine; replaced by the result of every transition and reset by
     * attachView.
     */
    private TaxiState state;

    /**
     * Callbacks that the state classes drive; each state holds this view and calls it from its
     * constructor and its transition.
     */
    public interface TaxiView extends BaseContract.LoadingView {

        void hideTaxiFilterView();

        void hideTaxiOverview();

        void showTaxiOverview(List<BaseItem> overviewItems, TaxiCountState states);

        /**
         * groupTitle is a string resource id; GeneralState passes 0 together with showGroupTitle
         * false.
         */
        void showTaxiFilterView(List<LocationModel> list, boolean showGroupTitle, int groupTitle);

        /**
         * The flag is true for a focus event and false when a selection is restored or a zoom
         * event centres the map.
         */
        void setMapToLocation(LocationModel locationModel, boolean zoomToLocation);

        void showMapMarkers(List<LocationModel> locationModels);

        void slideFilterListToLocation(LocationModel locationModel);

        void zoomToCurrentLocations();

        void handleApiError(String message);

        void lockScreen();

        void unLockScreen();

        void navigateBack();

        void initView(View rootView);

        void showTutorialScreen();

        void initMap(GoogleMap map);

    }

    TaxiPresenter(TaxiView view, TaxiInteractor controller) {
        this.view = view;
        this.controller = controller;
    }

    /**
     * Whatever the state returns becomes current; a new state has already pushed its UI changes
     * from its constructor.
     */
    private void transition(TaxiEvent event) {
        state = state.transition(event);
    }

    void showOverview() {
        transition(new OverviewEvent(new TaxiEvent()));
    }

    void refresh() {
        transition(new RefreshEvent(new TaxiEvent()));
    }

    void exit() {
        transition(new ExitEvent(new TaxiEvent()));
    }

    void dismiss() {
        transition(new DismissEvent(new TaxiEvent()));
    }

    void focusLocation(LocationModel locationModel) {
        transition(new LocationFocusEvent(new TaxiEvent(), locationModel));
    }

    /**
     * Only InitialState reacts, moving to MapState, which initialises the map and starts the data
     * load.
     */
    void mapReady(GoogleMap map) {
        transition(new MapReadyEvent(new TaxiEvent(), map));
    }

    void selectLocation(LocationModel locationModel) {
        transition(new LocationSelectEvent(new TaxiEvent(), locationModel));
    }

    /**
     * MapState turns this into OverviewState, station-list states turn it into GeneralState with
     * the selection carried over, and InitialState ignores it.
     */
    @Override
    public void showTaxiViewModel(TaxiViewModel viewModel) {
        transition(new OverviewLoadedEvent(new TaxiEvent(), viewModel));
    }

    /**
     * In InitialState, MapState and the station-list states, ReloadEvent falls through to
     * TaxiState, which returns the current state.
     */
    void reload() {
        transition(new ReloadEvent(new TaxiEvent()));
    }

    /**
     * The base state shows the message, hides loading and unlocks the screen, then keeps the
     * current state.
     */
    @Override
    public void showError(String message) {
        transition(new ApiErrorEvent(new TaxiEvent(), message));
    }

    void startLoading() {
        transition(new LoadingEvent(new TaxiEvent()));
    }

    @Override
    public void showTutorialScreen() {
        view.showTutorialScreen();
    }

    void zoomToLocation(LocationModel locationModel) {
        transition(new ZoomToLocationEvent(new TaxiEvent(), locationModel));
    }

    /**
     * In InitialState, MapState and the station-list states, ResumeEvent falls through to
     * TaxiState and the state is kept.
     */
    void resume() {
        transition(new ResumeEvent(new TaxiEvent()));
    }

    /**
     * Starts the machine over with a null view model; InitialState shows loading and initialises
     * the root view.
     */
    void attachView(View rootView) {
        state = new InitialState(rootView, null, view, controller);
    }

    /**
     * The base state marks onboarding as shown and keeps the current state.
     */
    void closeFilter() {
        transition(new CloseFilterEvent(new TaxiEvent()));
    }
}
