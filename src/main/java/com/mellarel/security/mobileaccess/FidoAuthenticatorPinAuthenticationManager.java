/*
 * Registers and checks a four-digit PIN through the keypad fragment, keeping a PBKDF2 hash in one
 * private SharedPreferences file under keys prefixed by sharedPreferencesKey. register asks for
 * the PIN twice, hashes both entries with one fresh salt, and stores hash, salt, algorithm name
 * and iteration count as Base64 and plain values when they match. authenticate reads those values
 * back, hashes each entry the same way and compares. Both add the fragment and turn its
 * onPinEntered stream into a single result via flatMap and first(): one null item on success, or
 * an error on cancel, hashing failure or too many wrong entries. Wrong entries yield empty and
 * keep waiting.
 */
package com.mellarel.security.mobileaccess;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import rx.Observable;

/**
 * Registers and verifies a PIN, storing its salted hash in shared preferences.
 */
class FidoAuthenticatorPinAuthenticationManager {
    /**
     * Checked in authenticate: the third wrong entry counted by this instance ends it with an
     * error.
     */
    private final static int MAX_AUTHENTICATION_ATTEMPTS = 3;
    private static final int REQUIRED_PIN_LENGTH = 4;
    private static final int HASH_ITERATIONS = 1000;
    /**
     * PBEKeySpec takes this in bits, so each hash is 32 bytes.
     */
    private static final int HASH_OUTPUT_LENGTH = 256;
    /**
     * Stored next to each hash so authenticate re-derives with the same algorithm and iteration
     * count that register used.
     */
    private static final String HASH_ALGORITHM = "PBKDF2withHmacSHA1";
    private static final String SHARED_PREFERENCES = "com.mellarel.security.mobileaccess.pinauthenticationmanager";

    private final static Logger LOG = LoggerFactory.getLogger(FidoAuthenticatorPinAuthenticationManager.class);

    private final FragmentManager mFragmentManager;
    private final FidoAuthenticatorPinAuthenticationFragment mPinAuthenticationFragment;
    private final SharedPreferences mSharedPreferences;
    private int mAuthenticationAttempts;
    private final String mPinHashKey;
    private final String mPinSaltKey;
    private final String mPinAlgorithmKey;
    private final String mPinIterationsKey;

    /**
     * Only configures the fragment; it is added to the screen by register or authenticate.
     */
    FidoAuthenticatorPinAuthenticationManager(Activity currentActivity, String title, String description, String sharedPreferencesKey) {
        mFragmentManager = currentActivity.getFragmentManager();

        mPinAuthenticationFragment = new FidoAuthenticatorPinAuthenticationFragment();
        mPinAuthenticationFragment.title = title;
        mPinAuthenticationFragment.description = description;
        mPinAuthenticationFragment.requiredPinLength = REQUIRED_PIN_LENGTH;

        mSharedPreferences = currentActivity.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

        mAuthenticationAttempts = 0;

        // Prefixing with sharedPreferencesKey lets several PIN records share one preferences file;
        // deregister rebuilds the same four key names.
        mPinHashKey = sharedPreferencesKey + "/pin/hash";
        mPinSaltKey = sharedPreferencesKey + "/pin/salt";
        mPinAlgorithmKey = sharedPreferencesKey + "/pin/algorithm";
        mPinIterationsKey = sharedPreferencesKey + "/pin/iterations";
    }

    /**
     * Static so a record can be removed without building the fragment; apply writes
     * asynchronously.
     */
    static void deregister(String sharedPreferencesKey, Context context) {
        context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .remove(sharedPreferencesKey + "/pin/hash")
                .remove(sharedPreferencesKey + "/pin/salt")
                .remove(sharedPreferencesKey + "/pin/algorithm")
                .remove(sharedPreferencesKey + "/pin/iterations")
                .apply();
    }

    /**
     * A new 32-byte salt per register call, used for both entries of that registration.
     */
    private byte[] generateSalt() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] salt = new byte[32];
        secureRandom.nextBytes(salt);
        return salt;
    }

    /**
     * Derives a key with PBKDF2 from the PIN characters and salt and returns its encoded bytes as
     * the hash, so equal inputs give equal bytes.
     */
    private byte[] hash(String algorithm, int hashCount, byte[] salt, String pin) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        SecretKey key = factory.generateSecret(new PBEKeySpec(pin.toCharArray(), salt, hashCount, HASH_OUTPUT_LENGTH));
        return key.getEncoded();
    }

    Observable authenticate() {
        // Thrown directly rather than emitted, so callers must check canAuthenticate before
        // calling.
        if (!canAuthenticate()) {
            throw new FatalError("No pin registered");
        }

        String pinHashBase64 = mSharedPreferences.getString(mPinHashKey, null);
        String pinSaltBase64 = mSharedPreferences.getString(mPinSaltKey, null);
        String pinAlgorithm = mSharedPreferences.getString(mPinAlgorithmKey, null);
        int pinIterations = mSharedPreferences.getInt(mPinIterationsKey, 0);

        // An iteration count of 0 is getInt's default here, so it marks a missing entry.
        if (pinHashBase64 == null || pinSaltBase64 == null || pinAlgorithm == null || pinIterations == 0) {
            LOG.error("Unable to fetch shared preferences");
            return Observable.error(new FidoAuthenticationException("Unable to get shared preferences for PIN authentication"));
        }

        // Flag 0 is Base64.DEFAULT, the same flag register encodes with.
        final byte[] pinHash = Base64.decode(pinHashBase64, 0);
        final byte[] pinSalt = Base64.decode(pinSaltBase64, 0);

        // Set before the commit so onViewCreated shows the enter prompt.
        mPinAuthenticationFragment.feedbackMessage = R.string.ggl_pin_enter;

        mFragmentManager
                .beginTransaction()
                .add(R.id.ggl_host_activity_fragment_container, mPinAuthenticationFragment)
                .commit();

        // first() takes the first item or error from the flatMap; empty results produce neither,
        // so the subscription keeps waiting for another PIN.
        return mPinAuthenticationFragment.onPinEntered
                .flatMap(value -> {
                    String pin = (String) value;
                    if (pin == null) {
                       return Observable.error(new FidoAuthenticationException("Cancelled", FidoResult.CANCELED));
                    }

                    byte[] hashedPin;

                    try {
                        hashedPin = hash(pinAlgorithm, pinIterations, pinSalt, pin);
                    } catch (GeneralSecurityException e) {
                        LOG.error("Cannot hash pin", e);
                        return Observable.error(new FidoAuthenticationException("Unable to hash PIN for authentication"));
                    }

                    if (Arrays.equals(pinHash, hashedPin)) {
                        return Observable.just(null);
                    }

                    // Example: counts go 0 to 1 and 1 to 2, each returning empty after a shake and
                    // reset; the next miss makes 3, which reaches the limit and errors.
                    mAuthenticationAttempts += 1;
                    mPinAuthenticationFragment.showVerifyPinFailed();

                    return mAuthenticationAttempts >= MAX_AUTHENTICATION_ATTEMPTS
                            ? Observable.error(new FidoAuthenticationException("Unable to authenticate, user exceeded maximum PIN attempts"))
                            : Observable.empty();
                })
                .first();
    }

    /**
     * Checks only hash and salt; authenticate also rejects a record with no algorithm or iteration
     * count.
     */
    boolean canAuthenticate() {
        return mSharedPreferences.contains(mPinHashKey) && mSharedPreferences.contains(mPinSaltKey);
    }

    Observable register() {
        if (!canRegister()) {
            throw new FatalError("Unable to register");
        }

        // Set before the commit so the create prompt is visible when the view appears.
        mPinAuthenticationFragment.feedbackMessage = R.string.ggl_pin_create;

        mFragmentManager
                .beginTransaction()
                .add(R.id.ggl_host_activity_fragment_container, mPinAuthenticationFragment)
                .commit();

        // A one-element array lets the lambda keep the first entry's hash between emissions.
        final byte[][] storedHashedPin = {null};

        // Both entries must use the same salt, or identical PINs would hash differently.
        final byte[] salt = generateSalt();

        return mPinAuthenticationFragment.onPinEntered
                .flatMap(value -> {
                    String pin = (String) value;
                    if (pin == null) {
                        return Observable.error(new FidoRegistrationException("Cancelled", FidoResult.CANCELED));
                    }

                    byte[] hashedPin;

                    try {
                        hashedPin = hash(HASH_ALGORITHM, HASH_ITERATIONS, salt, pin);
                    } catch (GeneralSecurityException e) {
                        LOG.error("Cannot hash pin", e);
                        return Observable.error(new FidoRegistrationException("Unable to hash PIN for registration"));
                    }

                    // First entry: remember its hash and ask for confirmation without emitting a
                    // result.
                    if (storedHashedPin[0] == null) {
                        mPinAuthenticationFragment.showVerifyPin();
                        storedHashedPin[0] = hashedPin;
                        return Observable.empty();
                    }

                    // Confirmation matched, so the record is written and a single null item
                    // completes the flow.
                    if (Arrays.equals(storedHashedPin[0], hashedPin)) {
                        String hashBase64 = Base64.encodeToString(hashedPin, 0);
                        String saltBase64 = Base64.encodeToString(salt, 0);

                        mSharedPreferences
                                .edit()
                                .putString(mPinHashKey, hashBase64)
                                .putString(mPinSaltKey, saltBase64)
                                .putString(mPinAlgorithmKey, HASH_ALGORITHM)
                                .putInt(mPinIterationsKey, HASH_ITERATIONS)
                                .apply();

                        return Observable.just(null);
                    }

                    // On a mismatch the prompt returns to create and the stored hash is dropped,
                    // so the next PIN counts as a new first entry.
                    mPinAuthenticationFragment.showVerifyPinFailed();
                    mPinAuthenticationFragment.showFeedback(R.string.ggl_pin_create);

                    storedHashedPin[0] = null;

                    return Observable.empty();
                })
                .first();
    }

    /**
     * Always true, so the check in register never throws.
     */
    boolean canRegister() {
        return true;
    }
}
