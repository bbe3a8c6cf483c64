/*
 * Builds UAF-style registration and authentication responses for an on-device authenticator whose
 * EC P-256 key is kept in the AndroidKeyStore. The constructor parses the request once and derives
 * the app ID, the facility ID and the Base64url final challenge parameters, which every later call
 * reuses. register deletes any key under getKeyName, generates a new pair and passes the public
 * key to the registration assertion builder. authenticate passes this object to the authentication
 * assertion builder and creates no key. Both wrap the assertion with respond and return an
 * Observable holding either one response or an error; subclasses supply the key name and
 * per-authenticator constants.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Calendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

abstract class FidoAuthenticatorStandaloneAuthenticator
{
    /**
     * The parsed request; its header object is copied into every response built by respond.
     */
    private final JSONObject mRequest;
    private final Context mContext;
    private final String mAppID;
    private final String mFacilityID;
    /**
     * Base64url text of the client-data JSON built in the constructor; it is computed once and
     * sent as fcParams in every response.
     */
    private final String mFinalChallengeParams;

    FidoAuthenticatorStandaloneAuthenticator(JSONObject request, Context context)
            throws AuthenticatorException
    {
        mRequest = request;
        mContext = context;

        try
        {
            // Parse AppID
            mAppID = mRequest.getJSONObject("header").getString("appID");
            // The facility ID is everything after the twelfth character, so the app ID must be
            // longer than 12. For example, a 20-character app ID gives an 8-character facility ID,
            // while a 12-character one is rejected instead of producing an empty ID.
            if (mAppID.length() <= 12)
                throw new AuthenticatorException("Cannot extract facility ID from appID", null);

            mFacilityID = mAppID.substring(12);
            // The JSON is built by string concatenation with keys in a fixed order: appID,
            // challenge, an empty channelBinding object and the facet ID from
            // Util.getApplicationFacetId. The result is UTF-8 encoded, then Base64url encoded.
            mFinalChallengeParams =
                    Util.encodeBase64UrlSafe(
                            ("{" +
                                "\"appID\":\"" + mAppID + "\"," +
                                "\"challenge\":\"" + request.getString("challenge") + "\"," +
                                "\"channelBinding\":{}," +
                                "\"facetID\":\"" +
                                    Util.getApplicationFacetId(context) + "\"" +
                                "}").getBytes(Constants.UTF8));
        }
        catch (JSONException e)
        {
            // A missing header, appID or challenge arrives here as a JSONException and is
            // rethrown, so construction fails as a whole and no partly set-up instance exists.
            throw new AuthenticatorException(
                    "Unable to initialise authenticator, cannot parse request", e);
        }
    }

    /**
     * This class reads only getAssertionScheme, getKeyName and isKeyEncryptionRequired of the
     * abstract hooks. The other hooks, this one included, are available to the assertion builders
     * through the this reference passed to them.
     */
    abstract byte[] getAAID();

    abstract String getAssertionScheme();

    abstract int getAuthenticationAlgorithm();

    // Converts a DER encoded ECDSA signature into raw 32 byte r and s values
    private byte[] convertDERtoRAW(byte[] derSig)
    {
        // The output is r followed by s, each right-aligned and zero-padded in 32 bytes. The code
        // reads fixed offsets: SEQUENCE tag, one length byte, INTEGER tag, r length, r bytes,
        // INTEGER tag, s length, s bytes.
        byte[] rawSig = new byte[64];

        // r part
        int i = 4;
        int s = derSig[3];
        // A 33-byte r carries a leading sign byte, and skipping s - 32 bytes drops it. For
        // example, r length 33 gives i = 5 and copies 32 bytes. r length 31 gives i = 4 and copies
        // into rawSig[1..31], so rawSig[0] stays zero.
        if (s > 32)
        {
            i += s - 32;
            s = 32;
        }

        System.arraycopy(derSig, i, rawSig, 32 - s, s);

        // s part
        i += s + 1;
        // The previous step skipped the r bytes and the INTEGER tag of s, so this reads the length
        // of s and moves to its first byte. Continuing the 33-byte example, i goes from 5 to 38,
        // where the length is read, and then to 39.
        s = derSig[i++];
        if (s > 32)
        {
            i += s - 32;
            s = 32;
        }
        System.arraycopy(derSig, i, rawSig, 64 - s, s);

        return rawSig;
    }

    Context getContext()
    {
        return mContext;
    }

    String getFacilityID()
    {
        return mFacilityID;
    }

    String getFinalChallengeParams()
    {
        return mFinalChallengeParams;
    }

    /**
     * The key handle is the Base64url text of the key name, taken as UTF-8 bytes. It depends only
     * on the key name, so it needs no stored state.
     */
    byte[] getKeyID()
    {
        return Util.encodeBase64UrlSafe(getKeyName().getBytes(Constants.UTF8)).getBytes(
            Constants.UTF8);
    }

    abstract String getKeyName();

    abstract int getPublicKeyEncoding();

    abstract int getVersion();

    abstract boolean isKeyEncryptionRequired();

    /**
     * Any entry already under getKeyName is deleted first, so registering again replaces the
     * earlier key for the same alias.
     */
    private KeyPair generateKeyPair() throws GeneralSecurityException
    {
        // Load keystore
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        try
        {
            // Passing null loads the AndroidKeyStore with no parameters. The IOException is
            // rewrapped so that callers handle only GeneralSecurityException.
            keyStore.load(null);
        }
        catch (IOException e)
        {
            throw new GeneralSecurityException(e);
        }

        // Delete existing key
        keyStore.deleteEntry(getKeyName());

        // Setup key generation
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The self-signed certificate is valid from now until 20 years ahead. Its subject is
        // CN=key name, OU=package name, and every key gets serial number 1.
        end.add(Calendar.YEAR, 20);
        KeyPairGeneratorSpec.Builder builder =
                new KeyPairGeneratorSpec.Builder(getContext())
                        .setAlias(getKeyName())
                        .setKeyType("EC")
                        .setKeySize(256)
                        .setSubject(
                                new X500Principal(
                                        String.format(Locale.US, "CN=%s, OU=%s", getKeyName(),
                                                getContext().getPackageName())))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime());

        // When the subclass returns true, the generated key must be encrypted at rest by the
        // keystore.
        if (isKeyEncryptionRequired())
            builder.setEncryptionRequired();

        KeyPairGeneratorSpec spec = builder.build();

        // Generate key pair
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        generator.initialize(spec);
        return generator.generateKeyPair();
    }

    /**
     * Returns the 32-byte SHA-256 digest of the UTF-8 bytes of input.
     */
    byte[] hash(String input) throws NoSuchAlgorithmException
    {
        return MessageDigest.getInstance("SHA-256").digest(input.getBytes(Constants.UTF8));
    }

    private KeyStore.PrivateKeyEntry loadPrivateKeyEntry() throws GeneralSecurityException
    {
        // Load keystore
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        try
        {
            keyStore.load(null);
        }
        catch (IOException e)
        {
            throw new GeneralSecurityException(e);
        }

        // Load private key entry
        KeyStore.PrivateKeyEntry privateKeyEntry =
                (KeyStore.PrivateKeyEntry) keyStore.getEntry(getKeyName(), null);
        // If no entry exists under the alias, for example before any register call, getEntry gives
        // null, which becomes a GeneralSecurityException.
        if (privateKeyEntry == null)
            throw new GeneralSecurityException("Failed to load key");

        return privateKeyEntry;
    }

    /**
     * Builds the response from the echoed request header, the stored fcParams and a one-element
     * assertions array tagged with getAssertionScheme.
     */
    private JSONObject respond(String assertion) throws JSONException
    {
        // Create assertion
        JSONObject assertionObject = new JSONObject();
        assertionObject.put("assertionScheme", getAssertionScheme());
        assertionObject.put("assertion", assertion);
        JSONArray assertionsArray = new JSONArray();
        assertionsArray.put(assertionObject);

        // Create response
        JSONObject response = new JSONObject();
        response.put("header", mRequest.getJSONObject("header"));
        response.put("fcParams", getFinalChallengeParams());
        response.put("assertions", assertionsArray);

        return response;
    }

    /**
     * respond runs before just is called, so a failure is caught here and delivered as onError
     * instead of being thrown to the subscriber's caller.
     */
    Observable authenticate(final TitleAndDescription authenticationDetails)
    {
        try
        {
            // Create assertion
            String asm = FidoAuthenticatorAuthAssertion.build(this);

            // Setup result
            return Observable.just(respond(asm));
        }
        catch (GeneralSecurityException | JSONException e)
        {
            return Observable.error(new AuthenticatorException("Authentication failed", e));
        }
    }

    /**
     * The new key replaces any earlier one as soon as generateKeyPair returns, before the
     * registration assertion builder runs.
     */
    Observable register(final TitleAndDescription registrationDetails)
    {

        try
        {
            // Generate key pair
            KeyPair keyPair = generateKeyPair();

            // Create assertion
            String asm =
                    FidoAuthenticatorRegAssertion.build(this, keyPair.getPublic());

            // Setup result
            return Observable.just(respond(asm));
       }
        catch (GeneralSecurityException | JSONException e)
        {
            return Observable.error(new AuthenticatorException("Registration failed", e));
        }
    }

    /**
     * Signs input with the stored private key using SHA256withECDSA and returns the 64-byte raw r
     * then s form instead of the DER form that Signature produces. It throws if no key exists
     * under getKeyName.
     */
    byte[] sign(byte[] input) throws GeneralSecurityException
    {
        // Load private key
        KeyStore.PrivateKeyEntry privateKeyEntry = loadPrivateKeyEntry();
        PrivateKey privateKey = privateKeyEntry.getPrivateKey();

        // Initialise signature
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);

        // Create signature
        signature.update(input);
        return convertDERtoRAW(signature.sign());
    }

    String getAppID()
    {
        return mAppID;
    }
}
