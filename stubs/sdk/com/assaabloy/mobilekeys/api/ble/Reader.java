// Stand-in for a type of the vendor's mobile-keys SDK (no served artifact) used by the in-tree Origo files.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A BLE reader seen by the scanner. */
public class Reader {
    private final List<Long> scanHistory = new ArrayList<>();
    private boolean networkSupported;

    /** Times (ms) at which the reader's advertisements were seen, oldest first. */
    public Collection<Long> scanHistory() {
        return scanHistory;
    }

    /** Whether the reader can also be opened over the network (gallera's opening router asks). */
    public boolean isNetworkSupported() {
        return networkSupported;
    }
}
