package app.ble.credential;

/**
 * Interface for credentials to provide a key, label, and credential object.
 */
public interface CredentialInfo {
    /**
     * Implementations supply all three values for one credential entry.
     */
    String getLabel();
    String getKey();
    credentials.CredentialData getCredential();
}
