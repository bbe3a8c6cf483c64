// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
// Readers are not reachable here: openReader and tapNfcReader are the events a reader would cause.
// They go out as in-app broadcasts (see the two connection callbacks), only while BLE scanning or
// the NFC (HCE) session is on, and only for a trigger the scan configuration has enabled.
package com.selbevia.origo.api;

import android.content.Context;
import android.content.Intent;

import com.selbevia.origo.api.ble.OrigoOpeningStatus;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

public class OrigoReaderConnectionController {
    public static final String ACTION_READER_EVENT = "com.selbevia.origo.READER_EVENT";
    public static final String ACTION_HCE_EVENT = "com.selbevia.origo.HCE_EVENT";

    private final Context context;
    private final OrigoScanConfiguration scanConfiguration;
    private boolean scanning;
    private boolean hceSession;

    OrigoReaderConnectionController(Context context, OrigoScanConfiguration scanConfiguration) {
        this.context = context;
        this.scanConfiguration = scanConfiguration;
    }

    public OrigoScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startHceSession() {
        hceSession = true;
    }

    public void stopHceSession() {
        hceSession = false;
    }

    public boolean isHceSessionActive() {
        return hceSession;
    }

    /** A reader in range is opened with the given trigger and ends with the status. */
    public void openReader(OrigoReader reader, OrigoOpeningType type, OrigoOpeningStatus status) {
        if (scanning && scanConfiguration.isTriggerEnabled(type)) {
            context.sendBroadcast(new Intent(ACTION_READER_EVENT).setPackage(context.getPackageName())
                    .putExtra("reader", reader.getName())
                    .putExtra("type", type.name())
                    .putExtra("status", status.name()));
        }
    }

    /** A reader reads the key over NFC. */
    public void tapNfcReader() {
        if (hceSession) {
            context.sendBroadcast(new Intent(ACTION_HCE_EVENT).setPackage(context.getPackageName()));
        }
    }
}
