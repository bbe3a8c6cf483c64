/*
 * Request body with the device's public key as text; having no getters, it is read from its field.
 */
package app.tortanix.payload;

/**
 * The body that registers a device: its public key (X.509, Base64).
 */
public class KeyPayload {
    private final String publicKey;

    public KeyPayload(String publicKey) {
        this.publicKey = publicKey;
    }
}
