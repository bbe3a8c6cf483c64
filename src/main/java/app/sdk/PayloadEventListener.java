/*
 * Implements PayloadListener with empty bodies, so error, state-change and timeout events are
 * ignored; the constructor takes a PayloadSource but holds no state.
 */
package app.sdk;

import callback.PayloadListener;
import model.PayloadState;

class PayloadEventListener implements PayloadListener {

    PayloadEventListener(PayloadSource payloadSource) {
    }

    @Override
    public void onPayloadError(Throwable throwable) {
    }

    @Override
    public void onPayloadStateChange(PayloadState payloadState) {
    }

    @Override
    public void onPayloadTimeout(PayloadState payloadState) {
    }
}
