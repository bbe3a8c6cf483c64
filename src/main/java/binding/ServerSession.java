/*
 * Combines DeviceIdentity and SdkSession with getters for key references, the key store objects
 * and an untyped attribute map, so one object can be passed wherever both are needed.
 */
package binding;

import app.sdk.SdkSession;

import crypto.KeyStore;
import crypto.KeyStoreExtra;

import java.util.HashMap;

import listener.DeviceIdentity;

/**
 * A session of the offline-lock SDK as its server calls see it: the device, its subscription and
 * the key that signs its requests.
 */
public interface ServerSession extends DeviceIdentity, SdkSession {
    /** The reference of the device key pair. */
    String getLabel();

    HashMap getAttributes();

    KeyStoreExtra getKeyStoreExtra();

    String getDiversifiedKeyRef();

    KeyStore getKeyStoreAlias();
}
