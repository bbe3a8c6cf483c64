/*
 * Collects payload request entries for one right and turns them into an AccessPayloadsBody. The
 * right id must be set before entries are added, because each entry takes the id current at that
 * moment. Equality and hash use only the access token and right id, so requests that differ in
 * their entries or cache flag compare equal. forceRefresh exposes the cache flag.
 */
package app.filter;

import app.tortanix.payload.AccessPayloadsBody;

import com.allegion.tortanix.models.AccessPayloadsRequestData;

import common.RefreshableRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A request for the payloads of one right, for the lock types it lists. Equal requests share a
 * cached answer unless the cache is ignored.
 */
public class PayloadRequest implements RefreshableRequest {
    private String accessToken;
    private boolean ignoreCache;
    private String rightId;
    private final List<AccessPayloadsRequestData> requests = new ArrayList<>();

    public PayloadRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public PayloadRequest setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public PayloadRequest setRightId(String rightId) {
        this.rightId = rightId;
        return this;
    }

    public PayloadRequest addRequest(AccessPayloadsRequestData request) {
        // Example: setRightId("a"), then addRequest(x), then setRightId("b") leaves x given a,
        // while this request now compares by b.
        requests.add(request.setRightId(rightId));
        return this;
    }

    @Override
    public boolean forceRefresh() {
        return ignoreCache;
    }

    public AccessPayloadsBody toBody() {
        return new AccessPayloadsBody(accessToken, requests.toArray(new AccessPayloadsRequestData[0]));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PayloadRequest && Objects.equals(accessToken, ((PayloadRequest) obj).accessToken)
                && Objects.equals(rightId, ((PayloadRequest) obj).rightId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessToken, rightId);
    }
}
