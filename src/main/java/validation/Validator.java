/*
 * Two static null checks that return the value unchanged and differ only in the exception they
 * throw.
 */
package validation;

import com.allegion.accesssdk.enums.AlErrorCode;
import com.allegion.accesssdk.exceptions.AlException;

/**
 * Null checks of the offline-lock SDK (app/sdk): the value is returned, or the message thrown.
 */
public final class Validator {

    private Validator() {
    }

    public static <T> T requireNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static <T> T requireNotNull(T value, String message, AlErrorCode code) {
        // Throws the SDK's AlException carrying the code and message, with an empty third argument
        // and a null fourth.
        if (value == null) throw new AlException(code, message, "", null);
        return value;
    }
}
