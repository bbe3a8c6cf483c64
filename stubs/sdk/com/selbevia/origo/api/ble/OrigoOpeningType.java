// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.ble;

/** The trigger that opened a reader, one per opening trigger class. */
public enum OrigoOpeningType {
    TAP,
    TWIST_AND_GO,
    SEAMLESS
}
