package com.dallanex.kastlesdk.ble.pkoc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.KSDigitalSignatureDetails;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class handles the KeyStore
 */
public class KSPKOCCredentialsManager {

    /**
     * AndroidKeyStore handle, loaded once on first use. keyStoreLoaded prevents reloading.
     */
    private KeyStore keyStore;
    private boolean keyStoreLoaded;

    private static KSPKOCCredentialsManager instance;

    private static final String logTag = KSPKOCCredentialsManager.class.getCanonicalName();

    private void loadKeyStore() throws IOException, KeyStoreException ,
            NoSuchAlgorithmException , CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded before queries. It takes no stream or password, hence
        // null.
        keyStore.load(null);
        keyStoreLoaded = true;
    }

    // Define private constructor.

    private KSPKOCCredentialsManager() {
    }

    // Define public instance method to get instance.

    public static KSPKOCCredentialsManager getInstance() {
        if (instance == null) {
            synchronized (KSPKOCCredentialsManager.class) {
                if (instance == null) {
                    instance = new KSPKOCCredentialsManager();
                }
            }
        }
        return instance;
    }

    /***
     *  StrongBox is a secure chip within Android devices that plays a crucial role in cryptographic operations.
     *  By storing keys in StrongBox, the Android devices provide an additional level of security at the hardware level,
     *  making it more challenging for potential attackers to extract or tamper with sensitive cryptographic material.
     */
    private boolean isStrongBoxAvailable() {
        Context context = DallanexManager.getInstance().getAppContext();
        // A missing app context reports no StrongBox, so the key is created in the ordinary
        // keystore.
        return (context != null ) ? context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE) : false;
    }

    /**
     * Always replaces the key, because any entry under the alias is deleted first. Delete failures
     * are only logged, so generation still goes ahead.
     */
    public synchronized boolean createPkocKey() throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {

        boolean createStatus = false;

        try {

            // deleting any already existing private key . If it is already existing, its getting replaced.
            deleteKey();

        } catch (Exception deleteException) {
            KSLogger.exception(null,logTag,deleteException);
        }

        KSLogger.i(null,logTag, "Create PKOC Key.");

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        // P-256 curve, matching setKeySize(256) below.
        ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec("secp256r1");

        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("KS_PKOC_READER_CREDENTIALS_KEY",
                KeyProperties.PURPOSE_SIGN
                        | KeyProperties.PURPOSE_VERIFY);

        // The SHA-256 digest must be authorised here, or the keystore refuses SHA256withECDSA in
        // generateSignature.
        builder = builder.setUserAuthenticationRequired(false)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(256)
                .setAlgorithmParameterSpec(ecGenParameterSpec);

        // setIsStrongBoxBacked exists only from API 28, so the version is checked before the
        // feature.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && isStrongBoxAvailable()) {
            builder.setIsStrongBoxBacked(true);
        }

        kpg.initialize(builder.build());

        KeyPair kp = kpg.generateKeyPair();

        if (kp != null) {
            KSLogger.i(null,logTag, "PKOC Key created successfully.");
            createStatus = true;
        }

        return createStatus;
    }

    /**
     * Returns false when the key already exists as well as when creation yields nothing, so false
     * alone is not an error.
     */
    public synchronized boolean createKeyIfMissing() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        boolean createStatus = false;

        if (!this.keyExists()) {
            createStatus = this.createPkocKey();
        }

        return createStatus;
    }

    /**
     * this method will return the corresponding public key in hex format
     * @return
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public synchronized String getPublicKeyHex() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {

        // Stays null when the alias is absent.
        String publicKeyHex = null;

        if(!keyStoreLoaded) {
            loadKeyStore();
        }

        if(keyStore != null) {

            if(keyStore.containsAlias("KS_PKOC_READER_CREDENTIALS_KEY")) {
                KSLogger.i(null,logTag, "PKOC Key exists.");

                // X.509 SubjectPublicKeyInfo encoding of the EC public key.
                byte[] encodedPublicKey = keyStore.getCertificate("KS_PKOC_READER_CREDENTIALS_KEY").getPublicKey().getEncoded();

                // The 65-byte point becomes 130 hex characters.
                publicKeyHex = toHexString(extractPublicKey(encodedPublicKey));

            } else {
                KSLogger.i(null,logTag, "PKOC Key does not exists.");
            }

        } else {
            KSLogger.e(null,logTag, "Key Store is null.");
        }

        return publicKeyHex;
    }

    /**
     * this method will delete the PKOC key from the key store
     * @return
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public synchronized boolean deleteKey() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        boolean deleteStatus = false;

        if (!keyStoreLoaded) {
            loadKeyStore();
        }

        if (keyStore != null) {

            if (keyStore.containsAlias("KS_PKOC_READER_CREDENTIALS_KEY")) {
                keyStore.deleteEntry("KS_PKOC_READER_CREDENTIALS_KEY");
                KSLogger.i(null,logTag, "PKOC Key removed from the key-store");
                deleteStatus = true;

            } else {
                KSLogger.i(null,logTag, "PKOC Key does not exists.");
            }

        } else {
            KSLogger.e(null,logTag, "Key Store is null.");
        }

        return deleteStatus;
    }

    /**
     * this method will return key is available or not
     * @return
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public synchronized boolean keyExists() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        boolean exists = false;

        if (!keyStoreLoaded) {
            loadKeyStore();
        }

        if (keyStore != null) {

            if (keyStore.containsAlias("KS_PKOC_READER_CREDENTIALS_KEY")) {
                KSLogger.i(null,logTag, "PKOC Key exists.");
                exists = true;

            } else {
                KSLogger.i(null,logTag, "PKOC Key does not exists.");
            }

        } else {
            KSLogger.e(null,logTag, "Key Store is null.");
        }

        return exists;
    }

    /**
     * this method will extract the public key from given public key and return the 65 byte key
     * @param publicKeyEncoded
     * @return
     */
    private byte[] extractPublicKey(byte[] publicKeyEncoded) {
        // For P-256 the X.509 encoding is 91 bytes: a 26-byte header, then the 65-byte
        // uncompressed point (0x04, X, Y), since 91 - 26 = 65. Input of 65 bytes or fewer is
        // returned as is.
        byte[] byteArray65 = publicKeyEncoded;
        if (publicKeyEncoded.length > 65)
        {
            byteArray65 = new byte[65];
            System.arraycopy(publicKeyEncoded, 26, byteArray65, 0, 65);
        }
        return byteArray65;
    }

    /**
     * this method will sign a tick-based UTC timestamp nonce with the PKOC key
     * @return
     * @throws IOException
     * @throws InvalidKeyException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws UnrecoverableEntryException
     * @throws CertificateException
     */
    public KSDigitalSignatureDetails generateSignature() throws IOException, InvalidKeyException ,
            KeyStoreException , NoSuchAlgorithmException , SignatureException , UnrecoverableEntryException ,
            CertificateException {

        // Stays null when the key is missing.
        KSDigitalSignatureDetails digitalSignatureDetails = null;

        if (!keyStoreLoaded) {
            loadKeyStore();
        }

        if (keyStore != null) {

            if (keyStore.containsAlias("KS_PKOC_READER_CREDENTIALS_KEY")) {

                KeyStore.Entry entry = keyStore.getEntry("KS_PKOC_READER_CREDENTIALS_KEY", null);

                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Tick-based nonce, where the constant is the tick count at the Unix epoch and 1
                // ms equals 10,000 ticks. At epoch millis 0 the nonce is 621355968000000000; 1 ms
                // later it is 10000 higher.
                long dtTicks = 621355968000000000L + (cal.getTimeInMillis() * 10000);

                String message = new Long(dtTicks).toString();

                MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
                // The signed data is this digest, and SHA256withECDSA hashes it again. A verifier
                // must therefore hash the nonce string twice.
                byte[] sdHash = sha256Digest.digest(message.getBytes("UTF-8"));

                Signature s = Signature.getInstance("SHA256withECDSA");
                s.initSign(((KeyStore.PrivateKeyEntry)entry).getPrivateKey());

                s.update(sdHash);

                byte[] digitalSignature = s.sign();
                // Readers expect a 64-byte r||s form rather than DER.
                byte[] digitalSignatureRaw = derSignatureToRaw(digitalSignature);

                digitalSignatureDetails = new KSDigitalSignatureDetails();
                digitalSignatureDetails.setNonce(message);
                digitalSignatureDetails.setDigitalSignature(toHexString(digitalSignatureRaw));

            } else {
                KSLogger.i(null,logTag, "PKOC Key does not exists.");
            }

        } else {
            KSLogger.e(null,logTag, "Key Store is null.");
        }

        return digitalSignatureDetails;
    }

    /**
     * this method will return the hex string from the given byte array
     * @param bytes
     * @return
     */
    private String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking keeps negative bytes two digits wide, so (byte) -1 becomes "ff" rather than
            // a sign-extended value.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * this method will convert from DER to RAW signature
     * @param der
     * @return
     */
    private byte[] derSignatureToRaw(byte[] der)
    {
        KSLogger.d(null,logTag, "Signature Length - ***** " + der.length);
        // If it is already raw format, just return the same
        if (der.length == 64) {
            return der;
        }

        byte[] rawSignature = new byte[64];
        // rLength is byte 3, while there is an initial 0 byte making it 33 bytes long
        byte rLength = der[3];
        byte[] r = new byte[32];

        // skip the initial 0 byte
        KSLogger.d(null, logTag, "rLength : " + rLength);
        // DER layout is 0x30, total length, 0x02, rLength, r, 0x02, sLength, s. r starts at index
        // 4. A 33-byte r has a leading 0x00, so copying starts at 5 and takes 32 bytes. A shorter
        // r is right-aligned, e.g. rLength 31 lands at offset 1.
        System.arraycopy(der, rLength <= 32 ? 4 : 5, r, rLength < 32 ? 32 - rLength : 0, rLength > 32 ? 32 : rLength);

        // Read length of s (second part of the signature)
        // it follows r: index 3 + rLength + 2
        byte sLength = der[3 + rLength + 2];
        byte[] s = new byte[32];

        // skip the initial 0 byte
        // this value happen differently so we are taking the same decision logic as above value

        KSLogger.d(null, logTag, "sLength : " + sLength);
        // sLength sits at 3 + rLength + 2, which is index 37 when rLength is 32. s starts one byte
        // after that, or two when sLength is 33, to skip its 0x00 pad. Padding works as for r.
        System.arraycopy(der, sLength <= 32 ? 3 + rLength + 3 : 3 + rLength + 4,
                s, sLength < 32 ? 32 - sLength : 0, sLength > 32 ? 32 : sLength);

        // Combine the r and s values
        System.arraycopy(r, 0, rawSignature, 0, r.length);
        // Result holds r in bytes 0 to 31 and s in bytes 32 to 63.
        System.arraycopy(s, 0, rawSignature, r.length, s.length);

        return rawSignature;
    }
}
