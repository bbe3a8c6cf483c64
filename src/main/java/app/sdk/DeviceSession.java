/*
 * Builds a device identity and credential holder from a DeviceSessionBuilder and exposes it
 * through the CredentialInfo, DeviceIdentity and ServiceBinding interfaces. The constructor checks
 * config and context, fills defaults for a missing key reference, device id or environment, and
 * opens two Android key stores; after that every field is final. deriveDevicePublicKey reads the
 * device key pair, regenerating it when it cannot be read.
 */
package app.sdk;

import android.content.Context;

import com.allegion.accesssdk.enums.AlSdkEnvironment;
import com.allegion.accesssdk.exceptions.AlParameterFormatException;
import com.allegion.accesssdk.exceptions.AlRuntimeException;
import com.allegion.alsecurity.enums.AlKeyType;
import com.allegion.alsecurity.exceptions.AlSecurityException;
import app.ble.credential.CredentialInfo;
import crypto.KeyStore;
import crypto.KeyStoreExtra;
import environment.SdkEnvironment;
import keystore.AndroidKeyStore;
import keystore.AndroidKeyStoreExtra;
import listener.DeviceIdentity;
import logging.Logger;
import util.Preconditions;

import java.security.interfaces.ECPublicKey;
import java.util.HashMap;
import java.util.UUID;

final class DeviceSession implements CredentialInfo, DeviceIdentity, ServiceBinding {
    /**
     * This fallback device id is used when the builder supplies none.
     */
    private static final UUID DEFAULT_DEVICE_ID = UUID.fromString("88888888-4444-4444-4444-CCCCCCCCCCCC");
    private final HashMap attributes;
    private final KeyStore keyStore;
    private final Context context;
    private final SdkConfig config;
    private final String deviceKeyRef;
    private final String sessionKeyRef;
    private final UUID deviceId;
    private final String diversifiedKeyRef;
    private final SdkEnvironment environment;
    private final KeyStoreExtra keyStoreExtra;

    public DeviceSession(DeviceSessionBuilder builder) {
        // Config is checked first because the context and extras below are both read through it.
        if (builder.getConfig() == null) {
            throw new AlParameterFormatException("Config must not be null");
        }

        this.config = builder.getConfig();

        if (builder.getConfig().getApplication().getApplicationContext() == null) {
            throw new AlParameterFormatException("Context must not be null");
        }

        this.context = builder.getConfig().getApplication().getApplicationContext();

        if (builder.getConfig().getExtras() == null) {
            this.attributes = new HashMap();
        } else {
            this.attributes = builder.getConfig().getExtras();
        }

        // When the builder has no reference, each one falls back to a fixed literal name passed
        // through Preconditions.checkNotNull, giving three distinct names: device, session and
        // diversified.
        this.deviceKeyRef = builder.getDeviceKeyRef() == null ? Preconditions.checkNotNull("device", "Device Key Reference must not be null") : builder.getDeviceKeyRef();
        this.sessionKeyRef = builder.getSessionKeyRef() == null ? Preconditions.checkNotNull("session", "Device Key Reference must not be null") : builder.getSessionKeyRef();
        this.diversifiedKeyRef = builder.getDiversifiedKeyRef() == null ? Preconditions.checkNotNull("diversified", "Device Key Reference must not be null") : builder.getDiversifiedKeyRef();
        // Both key stores need the context set above, and any exception while opening either one
        // is rethrown as an unchecked AlRuntimeException, so construction fails as a whole.
        try {
            this.keyStore = new AndroidKeyStore(this.context, false);
        } catch (Exception e) {
            throw new AlRuntimeException(e);
        }
        try {
            this.keyStoreExtra = new AndroidKeyStoreExtra(this.context);
        } catch (Exception e) {
            throw new AlRuntimeException(e);
        }
        this.deviceId = builder.getDeviceId() == null ? DEFAULT_DEVICE_ID : builder.getDeviceId();
        // Without a builder environment, the SDK's current environment is captured once, here.
        this.environment = builder.getEnvironment() == null ? AlSdkEnvironment.getCurrent() : builder.getEnvironment();
    }

    @Override
    public final String getLabel() {
        // The label is the device key reference, the same alias that deriveDevicePublicKey reads.
        return this.deviceKeyRef;
    }

    @Override
    public String getKey() {
        return sessionKeyRef;
    }

    @Override
    public KeyStore getCredential() {
        return keyStore;
    }

    @Override
    public final HashMap getAttributes() {
        return this.attributes;
    }

    @Override
    public final KeyStoreExtra getKeyStoreExtra() {
        return this.keyStoreExtra;
    }

    /**
     * This is read from the config on each call rather than stored at construction.
     */
    @Override
    public final UUID getSubscriptionKey() {
        return this.config.getSubscriptionKey();
    }

    @Override
    public String getDiversifiedKeyRef() {
        return diversifiedKeyRef;
    }

    @Override
    public final UUID getDeviceId() {
        return this.deviceId;
    }

    @Override
    public final KeyStore getKeyStoreAlias() {
        return this.keyStore;
    }

    /**
     * Returns the encoded device public key; a public key that is not ECPublicKey fails the cast
     * with a ClassCastException, which is not caught.
     */
    public byte[] deriveDevicePublicKey() {
        try {
            return this.keyStore.encodePublicKey((ECPublicKey) keyStore.getKeyPair(deviceKeyRef).getPublic());
        } catch (AlSecurityException exception) {
            // The device key could not be read: generate a new one and retry.
            Logger.logError(exception);
            // A new ECC_ECDSA_SPEC256R1 key is generated under the same alias; the retry below is
            // unguarded, so a second AlSecurityException reaches the caller.
            this.keyStore.generateKey(AlKeyType.ECC_ECDSA_SPEC256R1, deviceKeyRef);
            return this.keyStore.encodePublicKey((ECPublicKey) keyStore.getKeyPair(deviceKeyRef).getPublic());
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final SdkEnvironment getEnvironment() {
        return this.environment;
    }
}
