/*
 * Request body for tokens, holding the cursor to continue from.
 */
package co.rallaro.sdk.api;

public class TokensRequest {

    public String cursor;

    public TokensRequest(String cursor) {
        this.cursor = cursor;
    }
}
