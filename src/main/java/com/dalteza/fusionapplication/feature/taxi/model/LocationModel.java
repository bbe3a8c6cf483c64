/*
 * A location item shown both in the filter list and as a map marker. It carries coordinates,
 * status, an image, an address, the vehicle status and two progress models. Equality depends only
 * on markerId, which is what lets TaxiViewModel.selectLocation find the matching instance in a
 * freshly loaded list.
 */
package com.dalteza.fusionapplication.feature.taxi.model;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.feature.taxi.view.progress.TaxiProgressViewModel;

public class LocationModel extends BaseItem {

    public String markerId;

    public String name;

    public Double latitude;
    public Double longitude;

    public StationStatus status;

    public int imageStatus;
    public String imageUrl;

    public String address;

    public VehicleStatus vehicleStatus;

    public TaxiProgressViewModel taxiProgress;
    public TaxiProgressViewModel peopleProgress;

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof LocationModel)) return false;
        LocationModel that = (LocationModel) o;
        // Only markerId is compared, so two instances whose coordinates or statuses differ are
        // still equal when their ids match.
        return markerId.equals(that.markerId);
    }
}
