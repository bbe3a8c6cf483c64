/*
 * A request object whose only state is a cache-bypass flag, which it exposes as forceRefresh.
 */
package app.sdk;

import common.RefreshableRequest;

/**
 * A request for the enrolled user's rights. The rights are the device's, so every request asks
 * the same and shares one cached answer, unless the cache is ignored.
 */
public final class RightsRequest implements RefreshableRequest {
    private boolean ignoreCache;

    public RightsRequest setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    @Override
    public boolean forceRefresh() {
        return ignoreCache;
    }

    /**
     * Equality ignores ignoreCache, so new RightsRequest().setIgnoreCache(true) equals new
     * RightsRequest(), and hashCode matches because both use the class's hash.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RightsRequest;
    }

    @Override
    public int hashCode() {
        return RightsRequest.class.hashCode();
    }
}
