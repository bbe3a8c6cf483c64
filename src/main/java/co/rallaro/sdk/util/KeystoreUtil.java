/*
 * Encrypts and decrypts strings with a Tink AEAD primitive over an AES-256-GCM keyset.
 * AndroidKeysetManager keeps the keyset in shared preferences, protected by a master key in the
 * Android Keystore. Ciphertext travels as a String in which each character holds one byte under
 * ISO-8859-1. The associated data given at decryption must match the data used at encryption.
 */
package co.rallaro.sdk.util;

import android.content.Context;

import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import timber.log.Timber;

// performing keystore operations
public class KeystoreUtil {

    /**
     * Stays null when setup fails in the constructor.
     */
    public Aead aead;

    public KeystoreUtil(Context context) {
        try {
            AeadConfig.register();
            aead = getOrGenerateNewKeysetHandle(context).getPrimitive(Aead.class);
        } catch (GeneralSecurityException | IOException e) {
            Timber.e(new Exception(e));
        }
    }

    private KeysetHandle getOrGenerateNewKeysetHandle(Context context)
            throws IOException, GeneralSecurityException {

        // Loads the stored keyset or, on first use, creates one from the template and saves it
        // under the given preference file and keyset name.
        return new AndroidKeysetManager.Builder()
                .withSharedPref(context, TINK_KEYSET_NAME, PREF_FILE_NAME)
                .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
                .withMasterKeyUri(MASTER_KEY_URI)
                .build()
                .getKeysetHandle();
    }

    public String decryptString(String strEncrypted, String associatedData) {
        byte[] ciphertext = STRING_CHARSET.encode(strEncrypted).array();
        byte[] associatedDataBytes = STRING_CHARSET.encode(associatedData).array();
        try {
            // A different key, altered ciphertext or mismatched associated data fails
            // authentication and yields null.
            byte[] msg = aead.decrypt(ciphertext,associatedDataBytes);
            return decodePlaintext(msg);
        } catch (GeneralSecurityException e) {
            Timber.e(new Exception(e));
            return null;
        }
    }
    
    public String encryptString(String strEncrypted, String associatedData) {
        byte[] plaintext = strEncrypted.getBytes(StandardCharsets.UTF_8);
        byte[] associatedDataBytes = STRING_CHARSET.encode(associatedData).array();
        try {
            byte[] ciphertext = aead.encrypt(plaintext,associatedDataBytes);
            // ISO-8859-1 maps each byte value 0 to 255 to one character, so decryptString can turn
            // this text back into the same bytes.
            return new String(ciphertext, STRING_CHARSET);
        } catch (GeneralSecurityException e) {
            Timber.e(new Exception(e));
            return null;
        }
    }

    /**
     * Plaintext is UTF-8; text stored earlier as ISO-8859-1 is still read back as such.
     */
    private static String decodePlaintext(byte[] msg) {
        try {
            // newDecoder reports malformed input by throwing instead of substituting characters,
            // and that exception is what triggers the ISO-8859-1 fallback.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(msg)).toString();
        } catch (CharacterCodingException e) {
            return new String(msg, STRING_CHARSET);
        }
    }

    private static final String PREF_FILE_NAME = "proxy_keystore_pref";
    private static final String MASTER_KEY_URI = "android-keystore://proxy_keystore_master_key";
    private static final String TINK_KEYSET_NAME = "proxy_keyset";

    private static final Charset STRING_CHARSET = StandardCharsets.ISO_8859_1;
}
