/*
 * Issues the scanner screen's three repository requests: load the locations, validate a location
 * and PIN, and attempt a scan with a QR code. Each request gets a callback bound to this
 * interactor. The callbacks report through the listener field, which the presenter sets, and the
 * load callback uses toLocations here to convert its list.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.model.request.idscanner.ScanLocationRequest;
import com.dalteza.fusionapplication.data.model.response.idscanner.GetScanLocationsResponse;
import com.dalteza.fusionapplication.data.repository.ScanLocationRepository;

import java.util.ArrayList;

class ScannerInteractor extends CbreBaseWrapper {

    private ScanLocationRepository repository;

    ScannerListener listener;

    ScannerInteractor(ScanLocationRepository repository) {
        this.repository = repository;
    }

    void loadScanLocations() {
        repository.getScanLocations(new LoadLocationsCallback(this));
    }

    /**
     * Returns a raw list of ScanLocation in the order of the response. Each element is cast to the
     * location response type while iterating, so a list holding any other type fails with a
     * ClassCastException.
     */
    ArrayList toLocations(CBREList response) {
        ArrayList<ScanLocation> locations = new ArrayList<>();
        for (GetScanLocationsResponse item : (CBREList<GetScanLocationsResponse>) response) {
            locations.add(new ScanLocation(item.locationId, item.locationName));
        }

        return locations;
    }

    void validateScanLocation(String locationId, String pinCode) {
        // Validation sends an empty QR code and a party size of 0. The scan attempt below also
        // sends 0, and only the grant sends a real count.
        ScanLocationRequest request = new ScanLocationRequest(locationId, pinCode, "", 0);
        repository.validateScanLocation(request, new ValidateLocationCallback(this));
    }

    void attemptScan(String locationId, String pinCode, String qrCode) {
        ScanLocationRequest request = new ScanLocationRequest(locationId, pinCode, qrCode, 0);
        repository.attemptScanLocation(request, new AttemptLocationCallback(this));
    }

    void setListener(ScannerListener listener) {
        this.listener = listener;
    }
}
