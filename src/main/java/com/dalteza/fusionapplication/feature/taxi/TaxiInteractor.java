/*
 * Loads taxi station data through a refreshable repository, turns it into a TaxiViewModel for a
 * listener, and reads and writes the tutorial flag. loadData passes a TaxiDataCallback, which
 * calls back into toViewModel. That step classifies each station by status, orders the map
 * locations, and builds the sectioned overview list with taxi and people progress bars for each
 * station. All results go to the single listener, which must be set through setListener before
 * loadData or checkOnboarding runs.
 */
package com.dalteza.fusionapplication.feature.taxi;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.model.response.taxi.TaxiDataModel;
import com.dalteza.fusionapplication.data.repository.RefreshableRepository;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.StationStatus;
import com.dalteza.fusionapplication.feature.taxi.model.TaxiViewModel;
import com.dalteza.fusionapplication.feature.taxi.model.VehicleStatus;
import com.dalteza.fusionapplication.feature.taxi.view.overview.model.NoLocationItem;
import com.dalteza.fusionapplication.feature.taxi.view.overview.model.TaxiSectionHeaderItem;
import com.dalteza.fusionapplication.feature.taxi.view.progress.TaxiProgressViewModel;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

import taxicount.TaxiCountState;

public class TaxiInteractor extends CbreBaseWrapper {

    private final ResourceProviderImpl resourceProvider;
    /**
     * Only requestRefresh is used, once per loadData call.
     */
    private final RefreshableRepository repository;
    private final AppPreferences sharedPref;

    /**
     * Package-private so TaxiDataCallback can read it when a response arrives; null until
     * setListener is called.
     */
    Listener listener;

    interface Listener {
        void showTutorialScreen();

        void showTaxiViewModel(TaxiViewModel taxiViewModel);

        void showError(String errorMessage);
    }

    TaxiInteractor(RefreshableRepository repository, ResourceProviderImpl resourceProvider, AppPreferences sharedPref) {
        this.repository = repository;
        this.resourceProvider = resourceProvider;
        this.sharedPref = sharedPref;
    }


    /**
     * The tutorial is shown while the "taxi_onboarding" flag is enabled. markOnboardingShown
     * writes false under the same key, so later checks skip it.
     */
    public void checkOnboarding() {
        if (sharedPref.isFlagEnabled("taxi_onboarding")) {
            listener.showTutorialScreen();
        }
    }

    public void markOnboardingShown() {
        sharedPref.putFlag(false, "taxi_onboarding");
    }

    /**
     * A new callback bound to this interactor is created per call, so each response goes to
     * whatever listener is set when it arrives.
     */
    public void loadData() {
        repository.requestRefresh(new TaxiDataCallback(this));
    }

    /**
     * Static entry point that lets TaxiDataCallback reach the private builder.
     */
    static TaxiViewModel toViewModel(TaxiInteractor interactor, CBREList taxiDataModels) {
        return interactor.buildViewModel(taxiDataModels);
    }

    /**
     * Each element is cast to TaxiDataModel, so a list holding anything else throws
     * ClassCastException. A null list gives empty location lists, an empty overview with no
     * headers, and a count state of three false values.
     */
    private TaxiViewModel buildViewModel(CBREList taxiDataModels) {
        List<LocationModel> locations = new ArrayList<>();
        List<LocationModel> available = new ArrayList<>();
        List<LocationModel> quiet = new ArrayList<>();
        List<LocationModel> someDelay = new ArrayList<>();
        List<LocationModel> busy = new ArrayList<>();
        List<BaseItem> overviewItems = new ArrayList<>();
        if (taxiDataModels != null) {
            for (Object taxiDataModelRaw : taxiDataModels) {
                TaxiDataModel taxiDataModel = (TaxiDataModel) taxiDataModelRaw;
                LocationModel locationModel = new LocationModel();
                locationModel.markerId = taxiDataModel.markerId;
                locationModel.latitude = taxiDataModel.getLatitude();
                locationModel.longitude = taxiDataModel.getLongitude();
                // Status is worked out first because both progress builders and the list choice
                // below depend on it.
                locationModel.status = toStationStatus(taxiDataModel.color, taxiDataModel.status);
                locationModel.vehicleStatus = VehicleStatus.map(taxiDataModel.vehicleType);
                locationModel.peopleProgress = buildPeopleProgress(locationModel.status, locationModel.vehicleStatus, taxiDataModel);
                locationModel.taxiProgress = buildTaxiProgress(locationModel.status, locationModel.vehicleStatus, taxiDataModel);
                locationModel.name = taxiDataModel.name;
                locationModel.address = taxiDataModel.address;
                locationModel.imageUrl = taxiDataModel.imageUrl;
                // VEHICLE stations are labelled as taxi stands, and all other vehicle types as
                // street pickups.
                locationModel.imageStatus = locationModel.vehicleStatus == VehicleStatus.VEHICLE ? R.string.taxi_stand_text
                        : R.string.taxi_street_pickup_text;

                // toStationStatus returns only these four values, so each location lands in
                // exactly one list. For example, color "yellow" with a status other than the two
                // out-of-service values gives BUSY and goes into someDelay.
                if (locationModel.status == StationStatus.IDLE) {
                    quiet.add(locationModel);
                } else if (locationModel.status == StationStatus.BUSY) {
                    someDelay.add(locationModel);
                } else if (locationModel.status == StationStatus.VERY_BUSY) {
                    busy.add(locationModel);
                } else if (locationModel.status == StationStatus.OFFLINE) {
                    available.add(locationModel);
                }
            }

            // Map order is quiet first, then some delay, then busy, with offline stations last.
            locations = new ArrayList<>(quiet);
            locations.addAll(someDelay);
            locations.addAll(busy);
            locations.addAll(available);

            // The three active sections always get a header, with a NoLocationItem standing in for
            // an empty section. The offline section, with its header, appears only when it has
            // stations.
            overviewItems.add(new TaxiSectionHeaderItem(R.string.taxi_idle_text));
            if (ValidationUtils.hasItems(quiet)) {
                overviewItems.addAll(quiet);
            } else {
                overviewItems.add(new NoLocationItem());
            }

            overviewItems.add(new TaxiSectionHeaderItem(R.string.taxi_busy_text));
            if (ValidationUtils.hasItems(someDelay)) {
                overviewItems.addAll(someDelay);
            } else {
                overviewItems.add(new NoLocationItem());
            }

            overviewItems.add(new TaxiSectionHeaderItem(R.string.taxi_very_busy_text));
            if (ValidationUtils.hasItems(busy)) {
                overviewItems.addAll(busy);
            } else {
                overviewItems.add(new NoLocationItem());
            }

            if (ValidationUtils.hasItems(available)) {
                overviewItems.add(new TaxiSectionHeaderItem(R.string.taxi_offline_text));
                overviewItems.addAll(available);
            }
        }

        // The count state records only which of the three active sections are non-empty; offline
        // stations do not affect it.
        TaxiCountState taxiCountState = new TaxiCountState(ValidationUtils.hasItems(quiet),
                ValidationUtils.hasItems(someDelay), ValidationUtils.hasItems(busy));
        return new TaxiViewModel(locations, quiet, someDelay, busy, available, overviewItems, taxiCountState);
    }

    /**
     * Offline stations get an empty bar with no-info text and the offline label. Otherwise the
     * fraction is the taxi level divided by 5, computed in float so that level 3 gives 0.6 rather
     * than the 0 of integer division. The end text differs between stand stations and
     * nearby-vehicle spots.
     */
    private TaxiProgressViewModel buildTaxiProgress(StationStatus stationStatus, VehicleStatus vehicleStatus, TaxiDataModel taxiDataModel) {
        TaxiProgressViewModel taxiProgressViewModel;
        if (stationStatus == StationStatus.OFFLINE) {
            taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_car,
                    0,
                    resourceProvider.getString(R.string.taxi_no_info_na_text),
                    resourceProvider.getString(R.string.taxi_offline_text),
                    "",
                    R.color.text_color
            );
        } else if (vehicleStatus == VehicleStatus.VEHICLE) {
            taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_car,
                    (float) taxiDataModel.getTaxiLevel() / 5,
                    taxiDataModel.taxiCountDescription,
                    taxiDataModel.taxiCountDescription,
                    resourceProvider.getString(R.string.taxi_filter_card_taxi_stand_end_display),
                    R.color.text_color
            );
        } else {
            taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_car,
                    (float) taxiDataModel.getTaxiLevel() / 5,
                    taxiDataModel.taxiCountDescription,
                    taxiDataModel.taxiCountDescription,
                    resourceProvider.getString(R.string.taxi_filter_card_vehicle_nearby_end_display),
                    R.color.text_color
            );
        }
        return taxiProgressViewModel;
    }

    /**
     * The service status is checked before the color: "out_of_service" or "road_closure" in any
     * letter case means OFFLINE whatever the color. Otherwise green, yellow and red map to IDLE,
     * BUSY and VERY_BUSY, matched case-sensitively, and any other color falls back to OFFLINE.
     */
    private StationStatus toStationStatus(String color, String value) {
        if (value.equalsIgnoreCase("out_of_service")) {
            return StationStatus.OFFLINE;
        }

        if (value.equalsIgnoreCase("road_closure")) {
            return StationStatus.OFFLINE;
        }

        switch (color) {
            case "green":
                return StationStatus.IDLE;
            case "yellow":
                return StationStatus.BUSY;
            case "red":
                return StationStatus.VERY_BUSY;
            default:
                return StationStatus.OFFLINE;
        }
    }

    /**
     * People counts are shown only for VEHICLE stations, as the people level divided by 5, so
     * level 2 gives 0.4. Offline stations get an empty bar with no-info text. Other vehicle types
     * get the disabled icon and disabled color with zero progress.
     */
    private TaxiProgressViewModel buildPeopleProgress(StationStatus stationStatus, VehicleStatus stationType, TaxiDataModel taxiDataModel) {
        TaxiProgressViewModel taxiProgressViewModel;
        if (stationStatus == StationStatus.OFFLINE) {
            taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_people_group_icon,
                    0,
                    resourceProvider.getString(R.string.taxi_no_info_na_text),
                    "",
                    "",
                    R.color.text_color
            );
        } else if (stationType == VehicleStatus.VEHICLE) {
            taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_people_group_icon,
                    (float) taxiDataModel.getPeopleLevel() / 5,
                    taxiDataModel.peopleCountDescription,
                    taxiDataModel.peopleCountDescription,
                    resourceProvider.getString(R.string.taxi_filter_card_people_wait_end_display),
                    R.color.text_color
            );
        } else {
            taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_people_group_disabled,
                    0,
                    resourceProvider.getString(R.string.taxi_no_info_na_text),
                    "",
                    "",
                    R.color.taxi_progress_bar_disabled_status_display
            );
        }
        return taxiProgressViewModel;
    }

    /**
     * Must be called before loadData or checkOnboarding. A later call also redirects responses to
     * requests already in flight, because the callback reads this field when it fires.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
