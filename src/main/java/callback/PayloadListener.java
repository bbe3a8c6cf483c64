/*
 * Three callbacks for a payload: state changes, a timeout that also receives a PayloadState, and
 * failures.
 */
package callback;

import model.PayloadState;

/**
 * Hears how a payload sent to an offline lock goes.
 */
public interface PayloadListener {
    void onPayloadStateChange(PayloadState state);

    void onPayloadTimeout(PayloadState state);

    void onPayloadError(Throwable throwable);
}
