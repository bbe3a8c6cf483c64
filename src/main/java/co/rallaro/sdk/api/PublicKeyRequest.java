/*
 * Request body that carries only a public key string.
 */
package co.rallaro.sdk.api;

public class PublicKeyRequest {

    public String publicKey;

    public PublicKeyRequest(String publicKey) {
        this.publicKey = publicKey;
    }
}
