/*
 * Starts a device search and forwards its results to the SearchCallback on the foreground
 * scheduler, while stopScan halts the BleScanService registered as ScanService.
 */
package app.sdk;

import app.filter.SearchResult;

import callback.SearchCallback;

import com.allegion.accesssdk.enums.AlDeviceType;

import threading.AppSchedulers;

/**
 * Scans for locks of the given types and reports each one found, and the scan's end, to the
 * callback on the main thread. Every scanner shares the SDK's one scan.
 */
public class DeviceScanner {
    private SearchCallback callback;

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void startScan(AlDeviceType[] deviceTypes, int timeout) {
        // The callback is captured now, so replacing it mid-scan leaves this scan's events on the
        // old one, and it must be set before startScan is called.
        SearchCallback listener = callback;
        // This is reported synchronously on the caller's thread before the search starts, and an
        // error reports only onError, with no false state change.
        listener.onScanStateChange(true);
        new DeviceSearcher().search(new DeviceSearchRequest(deviceTypes, timeout))
                .observeOn(AppSchedulers.foreground())
                .subscribe(result -> listener.onAccessDeviceFound(((SearchResult) result).getDevice()),
                        error -> listener.onError((Throwable) error),
                        () -> listener.onScanStateChange(false));
    }

    public void stopScan(AlDeviceType[] deviceTypes) {
        ((BleScanService) AccessSdk.getServices().get(ScanService.class)).stop();
    }
}
