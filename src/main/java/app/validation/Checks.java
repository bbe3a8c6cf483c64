/*
 * Only forwards to Validator.requireNotNull, with or without an AlErrorCode, returning what it
 * returns; what happens on null, and any exception, comes from Validator.
 */
package app.validation;

import validation.Validator;

import com.allegion.accesssdk.enums.AlErrorCode;

/**
 * The offline-lock SDK's null checks under the names app/sdk's actions call them by.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T requireNonNull(T value, String message) {
        return Validator.requireNotNull(value, message);
    }

    public static <T> T requireNonNullWithCode(T value, String message, AlErrorCode code) {
        return Validator.requireNotNull(value, message, code);
    }
}
