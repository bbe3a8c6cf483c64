/*
 * Creates the device's EC key pair once and later signs grant requests with it. generateKeypair
 * stores both keys as Base64 of their encoded forms through SharedPreferencesUtil, and sign reads
 * the private key back, rebuilds it from its PKCS#8 bytes and returns the signature as hex. If
 * generateKeypair has not stored a key, sign returns null. Failures are logged with Timber and
 * never thrown.
 */
package co.rallaro.sdk.util;

import android.content.Context;
import android.util.Base64;

import co.rallaro.sdk.api.Capability;
import co.rallaro.sdk.api.Grant;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;

import timber.log.Timber;

/**
 * The device key pair (EC P-256, Base64 DER, kept by SharedPreferencesUtil) and the signatures
 * made with it.
 */
public class CryptoUtil {

    /**
     * Makes and stores a key pair unless one is stored already.
     */
    public static synchronized void generateKeypair(Context context) {
        // A stored public key means a pair already exists, so repeated calls keep the same keys;
        // synchronized stops two first calls in this class from both generating and saving.
        if (SharedPreferencesUtil.getPublicKey(context) != null) return;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            // secp256r1 is the P-256 curve.
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            // NO_WRAP keeps each key on one line and matches the NO_WRAP decode in sign.
            SharedPreferencesUtil.saveKeypair(context,
                    Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP),
                    Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            Timber.e(e, "Unable to generate the key pair");
        }
    }

    /**
     * Signs "grant id.capability type.nonce" with the device's private key (SHA256withECDSA),
     * hex-encoded; null when there is no key.
     */
    public static String sign(Grant grant, Capability capability, String nonce) {
        // The context comes from ProxySDK's component, not from a parameter.
        String privateKey = SharedPreferencesUtil.getPrivateKey(co.rallaro.sdk.ProxySDK.getComponent().context());
        if (privateKey == null) return null;
        try {
            PrivateKey key = KeyFactory.getInstance("EC")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(key);
            // Example: grant id 7, capability type "unlock" and nonce "ab" sign the UTF-8 bytes of
            // "7.unlock.ab".
            signature.update((grant.id + "." + capability.type + "." + nonce).getBytes(StandardCharsets.UTF_8));
            // The JCA ECDSA signature is DER-encoded, so the hex string's length can vary from one
            // signature to the next.
            return new String(Hex.encodeHex(signature.sign()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Timber.e(e, "Unable to sign");
            return null;
        }
    }
}
