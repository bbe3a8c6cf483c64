/*
 * Callback with whether scanning is on and the current SDK states.
 */
package com.mellarel.security.mobileaccess;

import java.util.Collection;

public interface SdkStateListener {
    void onStateChanged(boolean isScanning, Collection<MobileAccessState> states);
}
