/*
 * Declares the state that implementations keep for deciding connections: flags for automatic
 * access, scanning and an authentication in progress, a preferred connection type, a back-off
 * delay for auto-connects and one held NFC connection.
 */
package com.mellarel.security.mobileaccess;

/** The SDK's shared switches: what may connect automatically, and the suspended NFC session. */
interface ApplicationState {
    void backoffAutoConnectionsFor(Long delay);

    NfcConnection getAndClearSuspendedNfcConnection();

    boolean isAutomaticAccessEnabled();

    boolean isBleAutoConnectAllowed(boolean isConnectionManagerEnabled);

    boolean isNfcAutoConnectAllowed();

    void setAutomaticAccessEnabled(boolean isAutomaticAccessEnabled);

    void setIsAuthenticating(boolean isAuthenticating);

    void setIsScanningEnabled(boolean scanningEnabled);

    void setPreferredConnectionType(ConnectionType preferredConnectionType);

    void setSuspendedNfcConnection(NfcConnection nfcConnection);
}
