/*
 * Forwards to Validator's two-argument check, so a null value throws NullPointerException with the
 * message and never AlException.
 */
package util;

import validation.Validator;

/**
 * The offline-lock SDK's null check under the name app/sdk's session and rights handler call it by.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String message) {
        return Validator.requireNotNull(value, message);
    }
}
