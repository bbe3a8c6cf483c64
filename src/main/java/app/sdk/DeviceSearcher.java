/*
 * Turns a device search request into a Bluetooth scan stream using the registered ScanService,
 * cast to BleScanService, with the request's timeout narrowed to int.
 */
package app.sdk;

import io.reactivex.Observable;

import app.validation.Checks;

final class DeviceSearcher {
    private final ScanService searchService = ((ScanService) Checks.requireNonNull(AccessSdk.getServices().get(ScanService.class), "Device search service must not be null"));

    public Observable search(DeviceSearchRequest deviceConfig) {
        return ((BleScanService) searchService).scan((int) deviceConfig.getTimeout());
    }

}
