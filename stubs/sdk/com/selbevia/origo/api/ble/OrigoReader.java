// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.ble;

public class OrigoReader {
    private final String name;

    public OrigoReader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
