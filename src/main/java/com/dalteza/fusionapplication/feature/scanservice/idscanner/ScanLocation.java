/*
 * A selectable scan location: the id sent with requests and the name shown in the spinner.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import java.io.Serializable;

class ScanLocation implements Serializable {
    String  locationId;
    String  locationName;

    ScanLocation(String locationId, String locationName) {
        this.locationId = locationId;
        this.locationName = locationName;
    }
}
