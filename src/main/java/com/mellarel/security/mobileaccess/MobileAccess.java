package com.mellarel.security.mobileaccess;

import java.net.URI;
import java.util.Collection;

/**
 * The entry point to the Mobile Access API.
 */
public interface MobileAccess {
    /**
     * Registers a credential using the supplied invitation URI.
     * @param inviteUri the invitation URI
     * @param listener the RegistrationListener
     */
    void registerCredential(URI inviteUri, RegistrationListener listener);

    /**
     * Creates a new BluetoothAdvertisementScanner.
     * @return the BluetoothAdvertisementScanner
     */
    BluetoothAdvertisementScanner newBluetoothAdvertisementScanner();

    /**
     * Registers a ReaderUpdateListener.
     * @param listener the listener
     */
    void addReaderUpdateListener(ReaderUpdateListener listener);

    /**
     * Removes the registered ReaderUpdateListener.
     * @param listener the listener
     */
    void removeReaderUpdateListener(ReaderUpdateListener listener);

    /**
     * Gets whether automatic access is enabled.
     * @return true if enabled, false otherwise
     */
    boolean getAutomaticAccessEnabled();

    /**
     * Enables or disables automatic access.
     * @param value true to mark as enabled, false otherwise
     */
    void setAutomaticAccessEnabled(boolean value);

    /**
     * Sets the Bluetooth background scan mode.
     * @param mode the <seealso cref="BluetoothScanMode"/>
     */
    void setBluetoothBackgroundScanMode(BluetoothScanMode mode);

    /**
     * Gets the current mode that the bluetooth background scanner is configured with.
     * @return the <seealso cref="BluetoothScanMode"/>
     */
    BluetoothScanMode getBluetoothBackgroundScanMode();

    /**
     * Sets the desired bluetooth connection sensitivity.
     * @param level the <see cref="BluetoothConnectionSensitivity"/> level
     */
    void setBluetoothConnectionSensitivity(BluetoothConnectionSensitivity level);

    /**
     * Sets whether NFC is preferred over BLE when both are available.
     * @param value whether NFC is preferred
     */
    void setIsNfcPreferred(boolean value);

    /**
     * Gets the collection of {@link MobileCredential} instances.
     * @return the collection
     */
    Collection<MobileCredential> getMobileCredentials();

    /**
     * Gets the {@link MobileCredential} instance associated with the given credential id.
     * @return the MobileCredential, or null
     */
    MobileCredential getMobileCredential(String id);

    /**
     * Requests access from the supplied reader.
     * @param reader the reader
     * @param listener the AccessListener
     */
    void requestAccess(Reader reader, AccessListener listener);

    /**
     * Requests an action on the given reader.
     * @param reader the reader
     * @param action the action
     * @param listener the ReaderActionListener
     */
    void requestReaderAction(Reader reader, ReaderAction action, ReaderActionListener listener);

    /**
     * Enumerates trigger options for a reader.
     * @param reader the reader
     * @param listener the ReaderActionEnumerationListener
     */
    void enumerateReaderActions(Reader reader, ReaderActionEnumerationListener listener);

    /** Delete the <see cref="MobileCredential"/>.
     * @param credential the credential
     * @param listener the CredentialDeleteListener to receive events
     */
    void deleteMobileCredential(MobileCredential credential, CredentialDeleteListener listener);

    /**
     * Gets the current states.
     * @return the Collection of MobileAccessState values
     */
    Collection<MobileAccessState> getMobileAccessStates();

    /**
     * Starts or stops the scanning process based on the input.
     * @param value indicates whether to scan
     */
    void setScanning(boolean value);

    /**
     * Registers a SdkStateListener.
     * @param listener the SdkStateListener
     */
    void addSdkStateListener(SdkStateListener listener);

    /**
     * Removes the registered SdkStateListener.
     * @param listener the listener
     */
    void removeSdkStateListener(SdkStateListener listener);

    /**
     * Registers an AutomaticAccessListener.
     * @param listener the AutomaticAccessListener
     */
    void addAutomaticAccessListener(AutomaticAccessListener listener);

    /**
     * Removes the registered AutomaticAccessListener.
     * @param listener the listener
     */
    void removeAutomaticAccessListener(AutomaticAccessListener listener);

    /**
     * Authenticates with the supplied MobileCredential.
     * @param credential the MobileCredential
     * @param defaultSecondFactor whether to default to using second factor
     * @param flags the request flags (eg {@link NetworkService#REQUEST_SENSITIVE })
     * @param listener the JwtResultListener
     */
    void authenticateCredential(MobileCredential credential, Boolean defaultSecondFactor, int flags, JwtResultListener listener);

    /**
     * Resolves the invitation API URI for the given base URL and invitation code.
     * @param baseUrl the base URL
     * @param invitationCode the invitation code
     * @return the resolved API URI
     */
    URI resolveInvitationUri(String baseUrl, String invitationCode);

    /**
     * Returns the NetworkServiceFactory allowing the creation of suitably configured NetworkService instances.
     * @return the NetworkServiceFactory
     */
    NetworkServiceFactory getNetworkServiceFactory();
}
