/*
 * Carries a location id, a PIN code, an app user QR code and a head count as public fields that
 * are set once through the constructor.
 */
package com.dalteza.fusionapplication.data.model.request.idscanner;

import java.io.Serializable;

public class ScanLocationRequest implements Serializable {
    public String locationId;
    public String pinCode;
    public String appUserQrCode;
    public int numPeople;

    public ScanLocationRequest(String locationId, String pinCode, String appUserQrCode, int numPeople) {
        this.locationId = locationId;
        this.pinCode = pinCode;
        this.appUserQrCode = appUserQrCode;
        this.numPeople = numPeople;
    }
}
