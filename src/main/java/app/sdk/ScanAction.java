/*
 * Turns the search stream into a Single of its first result, and a scan that ends with none gives
 * a NoSuchElementException.
 */
package app.sdk;

import io.reactivex.Single;

/**
 * Scans for locks as the search request asks and answers the first one found.
 */
final class ScanAction implements RequestHandler {
    private final DeviceSearcher searcher = new DeviceSearcher();

    @Override
    public Single handle(Object request) {
        return searcher.search((DeviceSearchRequest) request).firstOrError();
    }
}
