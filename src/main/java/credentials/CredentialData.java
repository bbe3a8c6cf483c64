package credentials;

/**
 * What holds a credential's keys (the session's key store).
 */
public interface CredentialData {
}
