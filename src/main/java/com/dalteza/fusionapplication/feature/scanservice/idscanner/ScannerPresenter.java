/*
 * Runs the scanner screen in a fixed order: load the locations, select one and enter a PIN,
 * validate them, scan a QR code, attempt the scan, then open the confirmation screen with the
 * filled model. All steps share one model created in the constructor, so initLocations can restore
 * the loaded locations and the PIN without a new request. Each request shows loading first, and
 * all six listener callbacks hide it.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class ScannerPresenter extends BaseContract implements ScannerListener {

    private ScannerInteractor interactor;
    private ScannerView view;
    private IDScannerModel scannerModel;

    interface ScannerView extends LoadingView {
        void loadScanLocations(ArrayList<String> locations);

        void setPINNumber(String pinNumber);

        void startScanActivity();

        void displayAlert(String message);

        void displayScanningErrorDialog(String USSR);

        void navigateToSuccessConfirmationScreen(IDScannerModel scannerModel);
    }

    ScannerPresenter(ScannerView view, ScannerInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
        interactor.setListener(this);
        scannerModel = new IDScannerModel();
    }

    void loadLocations() {
        view.showLoading();
        interactor.loadScanLocations();
    }

    @Override
    public void onLocationsLoaded(ArrayList locations) {
        // The raw list holds ScanLocation objects, and their names in the same order become the
        // spinner entries. A spinner position therefore indexes both lists.
        scannerModel.locations = locations;
        view.hideLoading();

        ArrayList<String> locationStrings = new ArrayList<>();

        for (ScanLocation currentLocation : (ArrayList<ScanLocation>) locations) {
            locationStrings.add(currentLocation.locationName);
        }

        scannerModel.locationString = locationStrings;
        view.loadScanLocations(locationStrings);
    }

    @Override
    public void onLoadFailed() {
        view.hideLoading();
    }

    void onLocationSelected(int locationIndex) {
        // The index starts at 0 in a new model, so selecting position 0 at first does not clear
        // the PIN. A change clears only the text field; the model's pinCode keeps its last value
        // until onPinEntered runs.
        if (scannerModel.locationIndex != locationIndex) {
            scannerModel.locationIndex = locationIndex;
            view.setPINNumber("");
        }
    }

    void onQrScanned(String qrCode) {
        // A blank scan shows the invalid-QR alert and sends nothing. Otherwise the request uses
        // the locationId and pinCode stored by the last PIN submission.
        if (ValidationUtils.isNotBlank(qrCode)) {
            scannerModel.userQrCode = qrCode;
            view.showLoading();
            interactor.attemptScan(scannerModel.locationId, scannerModel.pinCode, qrCode);
        } else {
            view.displayAlert(ResourceProviderImpl.getInstance().getString(R.string.id_scanner_invalid_qr_code));
        }
    }

    void initLocations() {
        // When the model already holds locations, from an earlier load by this presenter, they and
        // the stored PIN go straight back to the view; otherwise they are requested.
        if (ValidationUtils.hasItems(scannerModel.locations)) {
            view.loadScanLocations(scannerModel.locationString);
            view.setPINNumber(scannerModel.pinCode);
        } else {
            loadLocations();
        }
    }

    void onPinEntered(String pinCode) {
        scannerModel.pinCode = pinCode;

        // Without loaded locations the PIN is only stored and nothing is sent. Otherwise the id is
        // taken by the stored index, so index 2 sends the third location's id.
        if (ValidationUtils.hasItems(scannerModel.locations)) {
            view.showLoading();
            scannerModel.locationId = scannerModel.locations.get(scannerModel.locationIndex).locationId;
            interactor.validateScanLocation(scannerModel.locationId, pinCode);
        }
    }

    @Override
    public void onAttemptFailed(String USSR) {
        view.hideLoading();
        view.displayScanningErrorDialog(USSR);
    }

    @Override
    public void onScanDenied(String message) {
        view.hideLoading();
        view.displayAlert(message);
    }

    @Override
    public void onAttemptSucceeded(IDScannerModel scannerModel) {
        view.hideLoading();
        // Only the visitor fields are copied onto the session model. The location, PIN and QR code
        // set earlier are kept, so the confirmation screen receives both sets.
        this.scannerModel.allowAccess = scannerModel.allowAccess;
        this.scannerModel.personName = scannerModel.personName;
        this.scannerModel.personCompany = scannerModel.personCompany;
        this.scannerModel.personBuilding = scannerModel.personBuilding;
        this.scannerModel.avatar = scannerModel.avatar;
        this.scannerModel.recentVisits = scannerModel.recentVisits;
        view.navigateToSuccessConfirmationScreen(this.scannerModel);

    }

    @Override
    public void onScanAllowed() {
        view.hideLoading();
        view.startScanActivity();
    }
}
