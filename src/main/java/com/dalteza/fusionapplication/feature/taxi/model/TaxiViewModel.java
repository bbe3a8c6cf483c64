/*
 * Serializable snapshot of loaded taxi data: one location list per category, the overview items, a
 * count state, and a mutable selected location. The state classes share one instance between them.
 * StationListState writes selectedLocation when the user selects a location, and a newly loaded
 * model takes the selection over through selectLocation.
 */
package com.dalteza.fusionapplication.feature.taxi.model;

import taxicount.TaxiCountState;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

import java.io.Serializable;
import java.util.List;

public class TaxiViewModel implements Serializable {

    public final List<LocationModel> generalLocations;
    public final List<LocationModel> quietLocations;
    public final List<LocationModel> someDelayLocations;
    public final List<LocationModel> busyLocations;
    public final List<LocationModel> outOfServiceLocations;

    public final TaxiCountState states;

    public final List<BaseItem> overViewList;

    /**
     * The only mutable field; StationListState sets it on selection and reads it when it builds
     * its list.
     */
    public LocationModel selectedLocation;

    /**
     * The constructor stores the list references exactly as they are passed and always starts with
     * no selection.
     */
    public TaxiViewModel(List<LocationModel> generalLocations,
                         List<LocationModel> quietLocations,
                         List<LocationModel> someDelayLocations,
                         List<LocationModel> busyLocations,
                         List<LocationModel> outOfServiceLocations,
                         List<BaseItem> overViewList,
                         TaxiCountState taxiCountState) {

        this.generalLocations = generalLocations;
        this.quietLocations = quietLocations;
        this.someDelayLocations = someDelayLocations;
        this.busyLocations = busyLocations;
        this.outOfServiceLocations = outOfServiceLocations;
        this.overViewList = overViewList;
        this.states = taxiCountState;
        this.selectedLocation = null;
    }

    /**
     * Looks the location up with indexOf, which uses LocationModel.equals, so the match is by
     * markerId. It stores this model's own instance, not the argument. For example, an old object
     * with id "A" selects the new object with id "A" and its fresh data. Only generalLocations is
     * searched, and a null argument or an unmatched id gives null.
     */
    public void selectLocation(LocationModel selectedLocation) {

        int index = generalLocations.indexOf(selectedLocation);
        this.selectedLocation = index >= 0 ? generalLocations.get(index) : null;
    }

}
