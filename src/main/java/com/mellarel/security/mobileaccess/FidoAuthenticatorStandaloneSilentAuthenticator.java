/*
 * Silent variant of the keystore authenticator, with no user prompt and no host activity. Its key
 * alias is the app ID itself, and the key is not required to be encrypted at rest. authenticate
 * and register each start from a single null item, move to the IO scheduler to run the base
 * class's keystore work, and deliver the result on the main thread.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;

import rx.schedulers.Schedulers;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observable;

class FidoAuthenticatorStandaloneSilentAuthenticator
    extends FidoAuthenticatorStandaloneAuthenticator
{
    final static String AAID_STRING = "0041#A003";
    /**
     * UTF-8 bytes of AAID_STRING, computed once. getAAID returns this same array, so callers must
     * not modify it.
     */
    private final static byte[] AAID_BYTES =
            FidoAuthenticatorStandaloneSilentAuthenticator.AAID_STRING.getBytes(
                    Constants.UTF8);

    @Override
    byte[] getAAID()
    {
        return FidoAuthenticatorStandaloneSilentAuthenticator.AAID_BYTES;
    }

    @Override
    String getAssertionScheme()
    {
        return "UAFV1TLV";
    }

    @Override
    int getAuthenticationAlgorithm()
    {
        return 1;
    }

    @Override
    int getPublicKeyEncoding()
    {
        return 256;
    }

    @Override
    int getVersion()
    {
        return 1;
    }

    @Override
    boolean isKeyEncryptionRequired()
    {
        return false;
    }

    FidoAuthenticatorStandaloneSilentAuthenticator(JSONObject request, Context context)
            throws AuthenticatorException
    {
        super(request, context);
    }

    /**
     * Deletes the given alias from the AndroidKeyStore, which for this authenticator is the app ID
     * itself. Checked keystore errors become AuthenticatorException.
     */
    static void deregister(String keyName) throws AuthenticatorException
    {
        try
        {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(keyName);
        }
        catch (KeyStoreException | IOException | NoSuchAlgorithmException |
                CertificateException e)
        {
            throw new AuthenticatorException("Silent deregister failed", e);
        }
    }

    @Override
    String getKeyName()
    {
        // The alias has no suffix, unlike the other variants' aliases, which add "/fingerprint",
        // "/keyguard" or "/pin" to the same app ID.
        return getAppID();
    }

    @Override
    Observable authenticate(final TitleAndDescription authenticationDetails)
    {
        // The null item only starts the chain. Switching to Schedulers.io() before the flatMap
        // keeps keystore and signing work off the caller's thread.
        return Observable.just(null)
                .observeOn(Schedulers.io())
                .flatMap(new Func1()
                {
                    @Override
                    public Observable call(Object o)
                    {
                        return
                                FidoAuthenticatorStandaloneSilentAuthenticator.super
                                    .authenticate(authenticationDetails);
                    }
                })
                .observeOn(AndroidMainThreadScheduler.instance());
    }

    @Override
    Observable register(final TitleAndDescription registrationDetails)
    {
        // Same scheduling as authenticate. The base register deletes any key under the app ID and
        // generates a new pair without prompting the user.
        return Observable.just(null)
                .observeOn(Schedulers.io())
                .flatMap(new Func1()
                {
                    @Override
                    public Observable call(Object o)
                    {
                        return FidoAuthenticatorStandaloneSilentAuthenticator.super
                            .register(registrationDetails);
                    }
                })
                .observeOn(AndroidMainThreadScheduler.instance());
    }
}
