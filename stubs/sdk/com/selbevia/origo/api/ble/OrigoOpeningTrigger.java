// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.ble;

/** A way of opening a reader over BLE; the app may switch one off. */
public abstract class OrigoOpeningTrigger {
    private boolean enabled = true;

    abstract OrigoOpeningType openingType();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
