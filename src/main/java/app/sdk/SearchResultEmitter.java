/*
 * Receives scanner callbacks and turns them into the PublishSubject's events. Subscribers see
 * SearchResults, then either completion when the scan stops or an error when it cannot start.
 */
package app.sdk;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.allegion.accesssdk.enums.AlErrorCode;
import com.allegion.accesssdk.exceptions.AlDeviceException;
import com.allegion.accesssdk.exceptions.AlException;
import com.allegion.core.exception.BleException;

import app.ble.BleDevice;
import app.filter.SearchResult;
import app.logging.SdkLog;
import app.scanner.ScanListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Bridges scanner callbacks to the scan emitter. The context reference is shared with
 * BleScanService.
 */
final class SearchResultEmitter implements ScanListener {
    /**
     * This must always hold a WeakReference, possibly to null, and never null itself, because
     * onDeviceFound dereferences it; that is why clearing sets an empty WeakReference.
     */
    AtomicReference<WeakReference<Context>> contextRef;
    PublishSubject emitter;


    SearchResultEmitter(AtomicReference<WeakReference<Context>> contextRef, PublishSubject emitter) {
        this.contextRef = contextRef;
        this.emitter = emitter;
    }

    @Override
    public void onScanFailed(BleException exception) {
        // The BleException is kept as the cause, and after this error the subject emits nothing
        // more.
        this.emitter.onError(new AlException(AlErrorCode.SEARCH_FAILED_TO_START, "Unable to start scan", "", exception));
    }

    @Override
    public void onDeviceFound(BleDevice device) {
        // Devices are ignored once the context is collected or has been cleared after the scan
        // stopped. A device that fails conversion is logged and skipped, and the stream continues.
        Context context = (Context) ((WeakReference) this.contextRef.get()).get();
        // A null device is dropped silently, the same way as one that arrives after the context is
        // gone.
        if (device != null && context != null) {
            try {
                // PlatinumDevice throws AlDeviceException when the scanned device has no
                // BluetoothDevice.
                this.emitter.onNext(new SearchResult(new PlatinumDevice(device)));
            } catch (AlDeviceException e) {
                SdkLog.logError(e, "Unable to create platinum device");
            }
        }

    }

    @Override
    public void onScanStateChanged(boolean scanning) {
        // Only a stop completes the stream. Clearing the shared context drops any later device
        // callbacks and makes the next scan call start a new scan.
        if (!scanning) {
            // Completion ends the subject for good, so any later onNext or onComplete on it is
            // ignored.
            this.emitter.onComplete();
            this.contextRef.set(new WeakReference<>(null));
        }
    }
}
