/*
 * Declares how the device key pair is created, fetched and encoded, each addressed by a string
 * reference. Extending CredentialData lets it be passed wherever credential data is taken.
 */
package crypto;

import com.allegion.alsecurity.enums.AlKeyType;

import credentials.CredentialData;

import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;

/**
 * The offline-lock SDK's key store: the device key pair under its reference.
 */
public interface KeyStore extends CredentialData {

    /** Throws AlSecurityException when there is no key pair under the reference. */
    KeyPair getKeyPair(String keyRef);

    /**
     * keyRef is the same kind of reference that getKeyPair looks up.
     */
    void generateKey(AlKeyType type, String keyRef);

    byte[] encodePublicKey(ECPublicKey publicKey);
}
