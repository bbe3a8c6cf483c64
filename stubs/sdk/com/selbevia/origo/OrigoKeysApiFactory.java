// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

/** Implemented by the Application: hands the SDK's objects to the service and the screens. */
public interface OrigoKeysApiFactory {
    OrigoMobileKeys getMobileKeys();

    OrigoScanConfiguration getOrigoScanConfiguration();

    OrigoReaderConnectionController getReaderConnectionController();
}
