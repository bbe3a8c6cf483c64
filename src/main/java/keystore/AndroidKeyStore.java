/*
 * Bridges the SDK's KeyStore interface to the platform key store. Keys are addressed by their
 * keyRef alias, generated inside the store, and read back as a KeyPair whose public half comes
 * from the entry's certificate. Every failure, a missing alias included, surfaces as
 * AlSecurityException with the cause attached.
 */
package keystore;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.allegion.alsecurity.enums.AlKeyType;
import com.allegion.alsecurity.exceptions.AlSecurityException;

import crypto.KeyStore;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

/**
 * The device key pair of the offline-lock SDK, kept in the device's key store ("AndroidKeyStore").
 */
public class AndroidKeyStore implements KeyStore {
    private final java.security.KeyStore store;

    public AndroidKeyStore(Context context, boolean strongBox) throws Exception {
        store = java.security.KeyStore.getInstance("AndroidKeyStore");
        // load(null) opens the platform store, which takes no stream or password.
        store.load(null);
    }

    @Override
    public KeyPair getKeyPair(String keyRef) {
        try {
            java.security.KeyStore.Entry entry = store.getEntry(keyRef, null);
            // A missing alias, or an entry that holds no private key, throws here, and the catch
            // below wraps it.
            if (!(entry instanceof java.security.KeyStore.PrivateKeyEntry)) throw new IllegalStateException("No key pair " + keyRef);
            java.security.KeyStore.PrivateKeyEntry pair = (java.security.KeyStore.PrivateKeyEntry) entry;
            // The platform store yields the private key only as a handle, not its bytes; the
            // public key comes from the self-signed certificate created at generation.
            return new KeyPair(pair.getCertificate().getPublicKey(), pair.getPrivateKey());
        } catch (Exception e) {
            throw new AlSecurityException("Unable to read key " + keyRef, e);
        }
    }

    @Override
    public void generateKey(AlKeyType type, String keyRef) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            // EC keys on the P-256 curve (secp256r1), for signing only, with SHA-256. Generating
            // under an existing alias replaces that key.
            generator.initialize(new KeyGenParameterSpec.Builder(keyRef, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256).build());
            // The new pair is not returned; getKeyPair reads it back by keyRef.
            generator.generateKeyPair();
        } catch (Exception e) {
            throw new AlSecurityException("Unable to make key " + keyRef, e);
        }
    }

    @Override
    public byte[] encodePublicKey(ECPublicKey publicKey) {
        // getEncoded gives the key's X.509 SubjectPublicKeyInfo form, DER-encoded.
        return publicKey.getEncoded();
    }
}
