/*
 * Found devices arrive one per onAccessDeviceFound call, apart from the scan's state changes and
 * its errors.
 */
package callback;

import model.AccessDevice;

/**
 * Hears an offline-lock scan: each lock found, the scan starting and stopping, and its errors.
 */
public interface SearchCallback {
    void onAccessDeviceFound(AccessDevice device);

    void onScanStateChange(Boolean scanning);

    void onError(Throwable throwable);
}
