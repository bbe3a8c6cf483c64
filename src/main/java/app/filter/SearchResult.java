/*
 * Wraps one found AccessDevice in an object whose device field is final.
 */
package app.filter;

import model.AccessDevice;

/**
 * One lock a scan found.
 */
public class SearchResult {
    private final AccessDevice device;

    public SearchResult(AccessDevice device) {
        this.device = device;
    }

    public AccessDevice getDevice() {
        return device;
    }
}
