/*
 * Stores serializable values as JSON in secure preferences scoped to the current session's context
 * and key-store alias. Each call checks the key for null with SDK_STORAGE_ERROR and opens a new
 * SecurePreferences from a freshly built session. Security or translation failures during read and
 * write are wrapped in AlStorageException.
 */
package app.sdk;

import com.allegion.accesssdk.enums.AlErrorCode;
import com.allegion.accesssdk.exceptions.AlStorageException;
import com.allegion.alsecurity.exceptions.AlSecurityException;
import com.allegion.altranslation.utility.AlTranslationComponentException;

import app.codec.JsonCodec;
import app.storage.SecurePreferences;
import app.validation.Checks;

import java.io.Serializable;

class SecureStorage implements StorageService {

    SecureStorage() {
    }

    public boolean contains(String keyName) {
        Checks.requireNonNullWithCode(keyName, "Key must not be null", AlErrorCode.SDK_STORAGE_ERROR);
        // Builds the session twice, once for the context and once for the alias; each build
        // reflects the builder state at that moment.
        return new SecurePreferences(((DeviceSession) AccessSdk.getSession()).getContext(), ((DeviceSession) AccessSdk.getSession()).getKeyStoreAlias()).contains(keyName);
    }

    public Serializable read(String keyName, Class objectType) {
        Checks.requireNonNullWithCode(keyName, "Key must not be null", AlErrorCode.SDK_STORAGE_ERROR);

        try {
            // The stored string is decoded into objectType and cast to Serializable, so objectType
            // must produce a Serializable instance.
            return (Serializable) (new JsonCodec()).fromJson((new SecurePreferences(((DeviceSession) AccessSdk.getSession()).getContext(), ((DeviceSession) AccessSdk.getSession()).getKeyStoreAlias())).read(keyName), objectType);
        } catch (AlSecurityException | AlTranslationComponentException exception) {
            throw new AlStorageException(exception);
        }
    }

    public void write(String keyName, Serializable data) {
        Checks.requireNonNullWithCode(keyName, "Key must not be null", AlErrorCode.SDK_STORAGE_ERROR);

        try {
            // Encoding happens before the write call runs, so a value that fails to encode leaves
            // the stored entry unchanged.
            JsonCodec codec = new JsonCodec();
            (new SecurePreferences(((DeviceSession) AccessSdk.getSession()).getContext(), ((DeviceSession) AccessSdk.getSession()).getKeyStoreAlias())).write(keyName, codec.toJson(data));
        } catch (AlSecurityException | AlTranslationComponentException exception) {
            throw new AlStorageException(exception);
        }
    }


}
