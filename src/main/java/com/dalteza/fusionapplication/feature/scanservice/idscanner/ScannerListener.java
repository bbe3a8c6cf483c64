/*
 * Results of the scanner interactor's three requests: loading the locations, validating the
 * location and PIN, and attempting a scan. Its callbacks deliver them to the presenter.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import java.util.ArrayList;

interface ScannerListener {

    void onLocationsLoaded(ArrayList locations);

    void onLoadFailed();

    void onScanAllowed();

    void onScanDenied(String message);

    void onAttemptSucceeded(IDScannerModel response);

    void onAttemptFailed(String USSR);
}
