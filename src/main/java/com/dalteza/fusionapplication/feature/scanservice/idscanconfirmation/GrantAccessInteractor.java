/*
 * Builds the grant request from the location, PIN and QR code held in the scanner model plus the
 * chosen party size, then hands it to the repository with a callback bound to this interactor.
 * That callback reports through the listener field, which the presenter sets on construction and
 * the fragment clears on destroy.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanconfirmation;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.idscanner.ScanLocationRequest;
import com.dalteza.fusionapplication.data.repository.ScanLocationRepository;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.IDScannerModel;

class GrantAccessInteractor extends CbreBaseWrapper {

    private ScanLocationRepository repository;
    private IDScannerModel scannerModel;
    GrantAccessListener listener;

    GrantAccessInteractor(ScanLocationRepository repository, IDScannerModel scannerModel) {
        this.repository = repository;
        this.scannerModel = scannerModel;
    }

    void grantAccess(int numPeople) {
        ScanLocationRequest request = new ScanLocationRequest(scannerModel.locationId, scannerModel.pinCode, scannerModel.userQrCode, numPeople);

        repository.saveScanLocation(request, new GrantAccessCallback(this));
    }

    void setListener(GrantAccessListener listener) {
        this.listener = listener;
    }
}
