// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.ble;

public class OrigoSeamlessOpeningTrigger extends OrigoOpeningTrigger {
    public OrigoSeamlessOpeningTrigger() {
    }

    @Override
    OrigoOpeningType openingType() {
        return OrigoOpeningType.SEAMLESS;
    }
}
