// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.ble;

import android.content.Context;

public class OrigoTwistAndGoOpeningTrigger extends OrigoOpeningTrigger {
    public OrigoTwistAndGoOpeningTrigger(Context context) {
    }

    @Override
    OrigoOpeningType openingType() {
        return OrigoOpeningType.TWIST_AND_GO;
    }
}
