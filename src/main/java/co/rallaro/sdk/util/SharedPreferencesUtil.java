/*
 * Stores the SDK's settings and credentials (roaming id, config, token, keypair, migration flag)
 * in the app's preferences. Every accessor goes through getSharedPreferences, which tries to open
 * an EncryptedSharedPreferences file and otherwise falls back to a separate plain file named with
 * a ".PLAIN" suffix. Because the store is reopened on every call, a value written while one file
 * was in use is not visible when the other is returned. The keypair gets a second layer: each key
 * is passed through KeystoreUtil before it is stored, and the raw string is kept whenever that
 * encryption or decryption returns null.
 */
package co.rallaro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.FileNotFoundException;
import java.util.Map;

import timber.log.Timber;

/**
 * Static helpers only; no instance state, so every method needs a Context to reopen the store.
 */
public class SharedPreferencesUtil {

    private static final String PREFERENCE_LOCAL_ROAMING_ID =
            "co.rallaro.sdk.PREFERENCE_LOCAL_ROAMING_ID";
    private static final String PREFERENCE_CONFIG_KEY = "co.rallaro.sdk.PREFERENCE_CONFIG_KEY";
    private static final String PREFERENCE_PRIVATE_KEY =
            "co.rallaro.sdk.PREFERENCE_USER_PRIVATE_KEY";
    private static final String PREFERENCE_PUBLIC_KEY = "co.rallaro.sdk.PREFERENCE_USER_PUBLIC_KEY";
    private static final String PREFERENCE_TOKEN_KEY = "co.rallaro.sdk.PREFERENCE_TOKEN_KEY";
    private static final String PREFERENCE_MIGRATION_1_8_0 =
            "co.rallaro.sdk.PREFERENCE_MIGRATION_1_8_0";

    private static final String PREFERENCE_FILE_KEY_SUFFIX = ".PREFERENCE_FILE_KEY";

    public static final String PREFERENCE_USER_INFO_ID = "co.rallaro.sdk.PREFERENCE_USER_INFO_ID";
    public static final String PREFERENCE_USER_INFO_EMAIL = "co.rallaro.sdk.PREFERENCE_USER_INFO_EMAIL";
    public static final String PREFERENCE_USER_INFO_EMAIL_DOMAIN = "co.rallaro.sdk.PREFERENCE_USER_EMAIL_DOMAIN";

    /**
     * Gives "<package>.PREFERENCE_FILE_KEY", e.g. "com.example.app.PREFERENCE_FILE_KEY", the
     * encrypted store's name; the plain store adds ".PLAIN", so the two never share a file.
     */
    private static String buildSharedPreferencesFileName(final Context context) {
        return String.format("%s%s", context.getPackageName(), PREFERENCE_FILE_KEY_SUFFIX);
    }

    /**
     * Returns every entry of whichever store getSharedPreferences opened; for the encrypted store
     * these come back decrypted.
     */
    public static Map<String, ?> getAppSharedPreferences(final Context context) {
        return getSharedPreferences(context).getAll();
    }

    /**
     * Null when no config was ever stored or after removeConfig.
     */
    static String getConfig(final Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_CONFIG_KEY, null);
    }

    public static String getLocalRoamingId(final Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_LOCAL_ROAMING_ID, null);
    }

    /**
     * Defaults to false, so a store that never recorded the flag, such as a fresh install or the
     * plain fallback file, reads as not migrated.
     */
    public static boolean getMigration180(final Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_MIGRATION_1_8_0, false);
    }

    /**
     * MODE_PRIVATE limits the file to the calling app.
     */
    private static SharedPreferences getNonEncryptedSharedPreferences(final String sharedPreferencesFileName, final Context context) {
        return context.getSharedPreferences(sharedPreferencesFileName, Context.MODE_PRIVATE);
    }

    /**
     * The stored string is decrypted with a KeystoreUtil alias equal to its preference key,
     * matching how saveKeypair encrypted it; returns null only when nothing is stored.
     */
    static String getPrivateKey(final Context context) {
        String credential = getSharedPreferences(context).getString(PREFERENCE_PRIVATE_KEY, null);
        if (credential != null) {
            final KeystoreUtil keystoreUtil = new KeystoreUtil(context);
            String key = keystoreUtil.decryptString(credential, PREFERENCE_PRIVATE_KEY);

            // Fall back to the stored value if it could not be decrypted
            if (key == null) {
                key = credential;
            }
            return key;
        }
        return null;
    }

    /**
     * Same steps as getPrivateKey, applied to the public key entry and alias.
     */
    public static String getPublicKey(final Context context) {
        String credential = getSharedPreferences(context).getString(PREFERENCE_PUBLIC_KEY, null);
        if (credential != null) {
            final KeystoreUtil keystoreUtil = new KeystoreUtil(context);
            String key = keystoreUtil.decryptString(credential, PREFERENCE_PUBLIC_KEY);

            // Fall back to the stored value if it could not be decrypted
            if (key == null) {
                key = credential;
            }
            return key;
        }
        return null;
    }

    /**
     * Every call builds the store anew. When the encrypted store cannot be opened, the plain file
     * of its own (see buildSharedPreferencesFileName) is returned instead.
     */
    public static SharedPreferences getSharedPreferences(final Context context) {
        final String filename = buildSharedPreferencesFileName(context);
        SharedPreferences sharedPreferences = tryGetEncryptedSharedPreferences(filename, context);
        if (sharedPreferences == null) {
            sharedPreferences = getNonEncryptedSharedPreferences(filename + ".PLAIN", context);
        }
        return sharedPreferences;
    }

    static String getToken(final Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_TOKEN_KEY, null);
    }

    /**
     * Clears every entry, including the keypair and migration flag, but only in the file currently
     * opened; the other file is left untouched.
     */
    public static void removeAppSharedPreferences(final Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.clear();
        editor.apply();
    }

    static void removeConfig(final Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(PREFERENCE_CONFIG_KEY);
        editor.apply();
    }

    static void removeToken(final Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(PREFERENCE_TOKEN_KEY);
        editor.apply();
    }

    /**
     * Each key is encrypted under its own alias. When encryptString returns null, the plaintext is
     * stored instead, which the getters' fallback then reads back unchanged. Both entries go
     * through one editor, so they are applied together.
     */
    static void saveKeypair(final Context context, final String publicKey, final String privateKey) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        final KeystoreUtil keystoreUtil = new KeystoreUtil(context);

        String encryptedPublicKey = keystoreUtil.encryptString(publicKey, PREFERENCE_PUBLIC_KEY);
        String encryptedPrivateKey = keystoreUtil.encryptString(privateKey, PREFERENCE_PRIVATE_KEY);

        if (encryptedPublicKey != null) {
            editor.putString(PREFERENCE_PUBLIC_KEY, encryptedPublicKey);
        } else {
            editor.putString(PREFERENCE_PUBLIC_KEY, publicKey);
        }

        if (encryptedPrivateKey != null) {
            editor.putString(PREFERENCE_PRIVATE_KEY, encryptedPrivateKey);
        } else {
            editor.putString(PREFERENCE_PRIVATE_KEY, privateKey);
        }

        editor.apply();
    }

    /**
     * A null id is ignored rather than removing the stored one, so the previous id stays.
     */
    public static void saveLocalRoamingId(final Context context, final String roamingId) {
        if (roamingId != null) {
            SharedPreferences.Editor editor = getSharedPreferences(context).edit();
            editor.putString(PREFERENCE_LOCAL_ROAMING_ID, roamingId);
            editor.apply();
        }
    }

    public static void saveMigration180(final Context context, final boolean migrated) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(PREFERENCE_MIGRATION_1_8_0, migrated);
        editor.apply();
    }

    /**
     * Returns null on any failure so getSharedPreferences can fall back to the plain file. The
     * FileNotFoundException handler must come before the broader Exception handler, or Java
     * rejects the more specific catch as unreachable.
     */
    private static SharedPreferences tryGetEncryptedSharedPreferences(final String sharedPreferencesFileName, final Context context) {
        try {

            // Reuses the AES-256-GCM master key alias if it already exists in the Android
            // keystore, otherwise creates it.
            String myMasterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            SharedPreferences sharedPreferences = EncryptedSharedPreferences
                    .create(sharedPreferencesFileName,
                            myMasterKeyAlias,
                            context,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

            // Reading forces the keys to load, so any keystore failure surfaces here
            sharedPreferences.getAll();

            return sharedPreferences;
        } catch (FileNotFoundException e) {
            // Logged only at debug level, unlike every other failure, which is logged as an error
            // with its stack trace.
            Timber.d("Cannot create EncryptedSharedPreferences due to FileNotFoundException");
        } catch (Exception e) {
            Timber.e(e, "Can't create EncryptedSharedPreferences");
        }

        return null;
    }

}
