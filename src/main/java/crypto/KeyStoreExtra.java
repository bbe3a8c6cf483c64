package crypto;

/**
 * A session's second key store, for keys outside the device key pair.
 */
public interface KeyStoreExtra {
}
