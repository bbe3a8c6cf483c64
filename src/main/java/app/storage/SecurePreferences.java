/*
 * Keeps string values in a private SharedPreferences file, each sealed with an AES-GCM key held in
 * the Android key store. write saves the IV then the ciphertext as one Base64 string, and read
 * splits them apart and decrypts. key() creates the key on first use and reuses it after. Any
 * failure surfaces as an AlSecurityException naming the key.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.allegion.alsecurity.exceptions.AlSecurityException;

import crypto.KeyStore;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Values of the offline-lock SDK kept in the app's private preferences, each encrypted (AES-GCM)
 * with a key of the device's key store.
 */
public class SecurePreferences {
    private static final String KEY_ALIAS = "access_sdk_preferences";
    private final SharedPreferences preferences;

    public SecurePreferences(Context context, KeyStore keyStore) {
        preferences = context.getSharedPreferences("access_sdk_secure", Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String read(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) return null;
        try {
            ByteBuffer data = ByteBuffer.wrap(Base64.decode(stored, Base64.NO_WRAP));
            // The first 12 bytes are the IV written by write, and the rest is the ciphertext with
            // the 16-byte tag.
            byte[] iv = new byte[12];
            data.get(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            // After the IV is read, remaining() is the total minus 12, which is the span doFinal
            // decrypts and authenticates, so a changed or truncated record fails here.
            byte[] plain = cipher.doFinal(data.array(), 12, data.remaining());
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AlSecurityException("Unable to read " + key, e);
        }
    }

    public void write(String key, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is given, so the key store picks a fresh one for each write, and getIV below
            // reads it back.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The record is the IV followed by the ciphertext; for example, a 5-byte value seals
            // to 21 bytes and is stored as 33 bytes before Base64. The 12 assumes the provider's
            // GCM IV length, which read also expects.
            byte[] data = ByteBuffer.allocate(12 + sealed.length).put(cipher.getIV()).put(sealed).array();
            preferences.edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            throw new AlSecurityException("Unable to write " + key, e);
        }
    }

    private static Key key() throws Exception {
        java.security.KeyStore store = java.security.KeyStore.getInstance("AndroidKeyStore");
        // load(null) must be called before an AndroidKeyStore can be queried.
        store.load(null);
        if (!store.containsAlias(KEY_ALIAS)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
            generator.generateKey();
        }
        return store.getKey(KEY_ALIAS, null);
    }
}
