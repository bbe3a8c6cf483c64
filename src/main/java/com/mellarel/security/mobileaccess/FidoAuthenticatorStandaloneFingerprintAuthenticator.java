/*
 * Fingerprint variant of the keystore authenticator. It fixes the AAID, scheme and algorithm
 * constants, stores its key under the app ID plus "/fingerprint", and requires that key to be
 * encrypted at rest. authenticate and register both start a host activity and run a fingerprint
 * prompt through it. Only after the prompt emits do they switch to an IO scheduler to run the base
 * class's keystore work, and then they deliver the result on the main thread. The host activity is
 * held in a Ref so that the unsubscribe handler can finish it.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.json.JSONObject;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

class FidoAuthenticatorStandaloneFingerprintAuthenticator
    extends FidoAuthenticatorStandaloneAuthenticator
{
    final static String AAID_STRING = "0041#A004";
    /**
     * UTF-8 bytes of AAID_STRING, computed once. getAAID returns this same array every time, so
     * callers must not modify it.
     */
    private final static byte[] AAID_BYTES =
            FidoAuthenticatorStandaloneFingerprintAuthenticator.AAID_STRING.getBytes(
                    Constants.UTF8);

    @Override
    byte[] getAAID()
    {
        return FidoAuthenticatorStandaloneFingerprintAuthenticator.AAID_BYTES;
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
        return true;
    }

    /**
     * The base constructor parses and checks the request and throws AuthenticatorException if the
     * request is bad.
     */
    FidoAuthenticatorStandaloneFingerprintAuthenticator(JSONObject request, Context context)
            throws AuthenticatorException
    {
        super(request, context);
    }

    /**
     * Deletes the given alias from the AndroidKeyStore without prompting the user. Callers pass
     * the full alias, for example appID + "/fingerprint". Checked keystore errors are wrapped in
     * AuthenticatorException.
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
            throw new AuthenticatorException("Fingerprint deregister failed", e);
        }
    }

    @Override
    String getKeyName()
    {
        // The suffix keeps this alias separate from the other authenticators' keys for the same
        // app ID, so the base class's delete-and-replace affects only this key.
        return getAppID() + "/fingerprint";
    }

    @Override
    Observable authenticate(final TitleAndDescription authenticationDetails)
    {
        // This is filled in once the activity starts. It stays null if starting fails, and the
        // unsubscribe handler checks for that.
        final Ref<FidoHostActivity> hostActivity = new Ref<>(null);
        return FidoHostActivity.start(getContext())
                .flatMap(new Func1<FidoHostActivity, Observable>()
                {
                    @Override
                    public Observable call(FidoHostActivity activity)
                    {
                        hostActivity.set(activity);
                        FidoAuthenticatorFingerprintAuthenticationManager manager =
                                new FidoAuthenticatorFingerprintAuthenticationManager(activity,
                                        authenticationDetails.getTitle(),
                                        authenticationDetails.getDescription());
                        // If the device cannot do fingerprint authentication, the chain ends in an
                        // error without showing a prompt.
                        if (!manager.canAuthenticate())
                        {
                            return Observable.error(new FidoRegistrationException(
                                    "Fingerprint authentication not available"));
                        }
                        return manager.authenticate();
                    }
                })
                .observeOn(Clock.wrap(Schedulers.io()))
                .flatMap(new Func1()
                {
                    @Override
                    public Observable call(Object o)
                    {
                        return FidoAuthenticatorStandaloneFingerprintAuthenticator.super
                            .authenticate(authenticationDetails);
                    }
                })
                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
                .doOnUnsubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        final FidoHostActivity activity = hostActivity.get();
                        if (activity != null)
                            activity.finish(200);
                    }
                });
    }

    @Override
    Observable register(final TitleAndDescription registrationDetails)
    {
        // Same flow as authenticate, but the fingerprint check gates key generation: the base
        // register runs only after the prompt emits.
        final Ref<FidoHostActivity> hostActivity = new Ref<>(null);
        return FidoHostActivity.start(getContext())
                .flatMap(new Func1<FidoHostActivity, Observable>()
                {
                    @Override
                    public Observable call(FidoHostActivity activity)
                    {
                        hostActivity.set(activity);
                        FidoAuthenticatorFingerprintAuthenticationManager manager =
                                new FidoAuthenticatorFingerprintAuthenticationManager(activity,
                                        registrationDetails.getTitle(),
                                        registrationDetails.getDescription());
                        if (!manager.canAuthenticate())
                        {
                            return Observable.error(new FidoRegistrationException(
                                    "Fingerprint registration not available"));
                        }
                        return manager.authenticate();
                    }
                })
                .observeOn(Clock.wrap(Schedulers.io()))
                .flatMap(new Func1()
                {
                    @Override
                    public Observable call(Object o)
                    {
                        // The base register deletes any key under this alias and then generates a
                        // new one.
                        return FidoAuthenticatorStandaloneFingerprintAuthenticator.super.register(
                            registrationDetails);
                    }
                })
                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
                .doOnUnsubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        // This is null when the activity never started, and in that case nothing
                        // is finished.
                        final FidoHostActivity activity = hostActivity.get();
                        if (activity != null)
                            activity.finish(200);
                    }
                });
    }
}
