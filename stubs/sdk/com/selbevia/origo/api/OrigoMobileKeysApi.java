// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api;

import android.content.Context;

import com.selbevia.origo.api.ble.OrigoScanConfiguration;

public class OrigoMobileKeysApi {
    private static OrigoMobileKeysApi instance;

    private OrigoMobileKeys mobileKeys;
    private OrigoReaderConnectionController readerConnectionController;

    public static synchronized OrigoMobileKeysApi getInstance() {
        if (instance == null) {
            instance = new OrigoMobileKeysApi();
        }
        return instance;
    }

    /** Binds the SDK to the application; the endpoint is read from that application's storage. */
    public void initialize(Context context, OrigoApiConfiguration configuration, OrigoScanConfiguration scanConfiguration, String applicationPackage) {
        Context application = context.getApplicationContext();
        mobileKeys = new OrigoMobileKeys(application);
        readerConnectionController = new OrigoReaderConnectionController(application, scanConfiguration);
    }

    public boolean isInitialized() {
        return mobileKeys != null;
    }

    public OrigoMobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public OrigoReaderConnectionController getOrigiReaderConnectionController() {
        return readerConnectionController;
    }
}
