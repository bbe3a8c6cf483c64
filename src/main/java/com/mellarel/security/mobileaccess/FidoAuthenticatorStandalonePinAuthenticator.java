/*
 * PIN variant of the keystore authenticator. It stores its key under the app ID plus "/pin" and
 * requires that key to be encrypted at rest. Unlike the other prompt-based variants, it passes the
 * facility ID to its PIN manager. It uses canRegister and register when registering, and
 * canAuthenticate and authenticate when authenticating. In both flows a host activity is started,
 * the PIN step runs through it, the base class's keystore work follows on a wrapped IO scheduler,
 * and the result returns on the main thread. deregister clears the PIN state through the manager
 * and then deletes the keystore alias.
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

class FidoAuthenticatorStandalonePinAuthenticator
        extends FidoAuthenticatorStandaloneAuthenticator
{
    final static String AAID_STRING = "0041#A006";
    /**
     * UTF-8 bytes of AAID_STRING, built once. getAAID returns this shared array, so callers must
     * leave it unchanged.
     */
    private final static byte[] AAID_BYTES =
            FidoAuthenticatorStandalonePinAuthenticator.AAID_STRING.getBytes(
                    Constants.UTF8);

    @Override
    byte[] getAAID()
    {
        return FidoAuthenticatorStandalonePinAuthenticator.AAID_BYTES;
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
     * The base constructor validates the request and derives the facility ID used by both PIN
     * flows.
     */
    FidoAuthenticatorStandalonePinAuthenticator(JSONObject request, Context context)
            throws AuthenticatorException
    {
        super(request, context);
    }

    static void deregister(String keyName, Context context)
            throws AuthenticatorException
    {
        // Parse AppID
        if (keyName.length() <= 12)
            throw new AuthenticatorException("Cannot extract facility ID from appID", null);

        // Get facility ID
        String facilityID = keyName.substring(12);

        // Deregister PIN
        FidoAuthenticatorPinAuthenticationManager.deregister(facilityID, context);

        // Deregister authenticator
        try
        {
            // Runs only after the PIN manager's deregister has returned without throwing. A
            // keystore failure here is reported as AuthenticatorException after the PIN step has
            // already run.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(keyName);
        }
        catch (KeyStoreException | IOException | NoSuchAlgorithmException |
                CertificateException e)
        {
            throw new AuthenticatorException("PIN deregister failed", e);
        }
    }

    @Override
    String getKeyName()
    {
        // The "/pin" suffix keeps this alias apart from the keys of the other authenticators for
        // the same app ID.
        return getAppID() + "/pin";
    }

    @Override
    Observable authenticate(final TitleAndDescription authenticationDetails)
    {
        // Filled in when the host activity starts, and read by the unsubscribe handler.
        final Ref<FidoHostActivity> hostActivity = new Ref<>(null);
        return FidoHostActivity.start(getContext())
            .flatMap(new Func1<FidoHostActivity, Observable>()
            {
                @Override
                public Observable call(FidoHostActivity activity)
                {
                    hostActivity.set(activity);
                    // The facility ID from the base constructor is passed so that the manager
                    // works with the PIN for this facility.
                    FidoAuthenticatorPinAuthenticationManager manager =
                            new FidoAuthenticatorPinAuthenticationManager(activity,
                                    authenticationDetails.getTitle(),
                                    authenticationDetails.getDescription(),
                                    getFacilityID());
                    // If PIN authentication is unavailable, the chain errors without prompting.
                    if (!manager.canAuthenticate())
                    {
                        return Observable.error(new FidoAuthenticationException(
                                "PIN authentication not available"));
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
                    return
                            FidoAuthenticatorStandalonePinAuthenticator.super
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
        final Ref<FidoHostActivity> hostActivity = new Ref<>(null);
        return FidoHostActivity.start(getContext())
                .flatMap(new Func1<FidoHostActivity, Observable>()
                {
                    @Override
                    public Observable call(FidoHostActivity activity)
                    {
                        hostActivity.set(activity);
                        FidoAuthenticatorPinAuthenticationManager manager =
                                new FidoAuthenticatorPinAuthenticationManager(activity,
                                        registrationDetails.getTitle(),
                                        registrationDetails.getDescription(),
                                        getFacilityID());
                        // Registration checks canRegister and then runs the manager's register,
                        // not its authenticate, so the user sets up a PIN before the key is made.
                        if (!manager.canRegister())
                        {
                            return Observable.error(new FidoRegistrationException(
                                    "PIN registration not available"));
                        }

                        return manager.register();
                    }
                })
                .observeOn(Clock.wrap(Schedulers.io()))
                .flatMap(new Func1()
                {
                    @Override
                    public Observable call(Object o)
                    {
                        // The base register runs only after the PIN step emits, and it replaces
                        // any key under this alias.
                        return FidoAuthenticatorStandalonePinAuthenticator.super.register(
                            registrationDetails);
                    }
                })
                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
                .doOnUnsubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        // Null if the activity never started, in which case nothing is finished.
                        final FidoHostActivity activity = hostActivity.get();
                        if (activity != null)
                            activity.finish(200);
                    }
                });
    }
}
