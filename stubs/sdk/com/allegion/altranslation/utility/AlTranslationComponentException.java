package com.allegion.altranslation.utility;

/**
 * Stand-in for the access-lock vendor SDK's translation error (no public artifact): the message
 * and cause that app/codec/JsonCodec gives it when JSON cannot be read or written.
 */
public class AlTranslationComponentException extends Exception {
    public AlTranslationComponentException(String message, Throwable cause) {
        super(message, cause);
    }
}
