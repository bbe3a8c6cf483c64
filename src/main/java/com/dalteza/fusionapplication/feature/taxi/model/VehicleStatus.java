/*
 * Two vehicle statuses, each tied to a display string resource, plus a parser from the raw status
 * text.
 */
package com.dalteza.fusionapplication.feature.taxi.model;

import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

public enum VehicleStatus {

    VEHICLE_ONLY(R.string.taxi_street_pickup_text),
    VEHICLE(R.string.taxi_stand_text);

    /**
     * String resource id for the label.
     */
    public final int display;

    VehicleStatus(int display) {
        this.display = display;
    }

    /**
     * Only the text "vehicle", in any letter case, maps to VEHICLE. For example, "Vehicle" gives
     * VEHICLE, while null, blank or "taxi" gives VEHICLE_ONLY.
     */
    public static VehicleStatus map(String vehicleStatusString) {
        return ValidationUtils.isNotBlank(vehicleStatusString)
                && vehicleStatusString.equalsIgnoreCase("vehicle") ? VEHICLE : VEHICLE_ONLY;
    }
}
