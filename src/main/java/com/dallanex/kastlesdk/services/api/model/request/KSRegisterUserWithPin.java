/*
 * Request body with one field, the temporary PIN, which stays null until setTemporaryPin is
 * called.
 */
package com.dallanex.kastlesdk.services.api.model.request;

/**
 * Registers the validated user with the one-time PIN the server sent.
 */
public class KSRegisterUserWithPin {
    private String temporaryPin;

    public String getTemporaryPin() {
        return temporaryPin;
    }

    public void setTemporaryPin(String temporaryPin) {
        this.temporaryPin = temporaryPin;
    }
}
