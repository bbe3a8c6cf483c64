/*
 * A KeyStoreExtra with no members beyond its constructor.
 */
package keystore;

import android.content.Context;

import crypto.KeyStoreExtra;

/**
 * The session's second key store; nothing on the unlock path keeps keys in it.
 */
public class AndroidKeyStoreExtra implements KeyStoreExtra {
    public AndroidKeyStoreExtra(Context context) {
    }
}
