/*
 * One page of command tokens, with nextCursor for asking for the page after it.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class TokensResponse {

    public List<CommandToken> items;
    public String nextCursor;
}
