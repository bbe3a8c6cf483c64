/*
 * Request body for a prefetch: the public key, the legacyTokens flag and the cursor to resume
 * from.
 */
package co.rallaro.sdk.api;

public class PreFetchRequestBody {

    public String publicKey;
    public boolean legacyTokens;
    public String cursor;
}
