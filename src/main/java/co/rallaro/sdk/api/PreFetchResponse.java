/*
 * One page of prefetched presences, with nextCursor for asking for the page after it.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class PreFetchResponse {

    public List<Presence> items;
    public String nextCursor;
}
