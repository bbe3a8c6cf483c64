/*
 * Sends a Base64 payload to a lock found by a scan and reports the outcome to a PayloadListener.
 * sendPayload decodes the payload, reports SENDING, and hands the bytes to the registered
 * ExchangeHandler. It then waits up to ten seconds for the answer and delivers the result on the
 * foreground scheduler.
 */
package app.sdk;

import android.util.Base64;

import app.ble.BleDevice;

import callback.PayloadListener;

import com.allegion.accesssdk.enums.AlPayloadState;
import com.allegion.accesssdk.exceptions.AlDeviceException;

import io.reactivex.Single;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import model.AccessDevice;
import model.PayloadState;
import threading.AppSchedulers;

/**
 * A Platinum lock a scan found. A payload sent to it is written over GATT; the lock answers one
 * byte, 1 when it opened and anything else when it refused.
 */
public class PlatinumDevice implements AccessDevice {
    /** The lock characteristic payloads are written to and answers notified on. */
    public static final UUID PAYLOAD_CHARACTERISTIC = UUID.fromString("6e4a0002-b5a3-f393-e0a9-e50e24dcca9e");
    static final long PAYLOAD_TIMEOUT_SECONDS = 10;

    private final BleDevice bleDevice;
    private PayloadListener payloadListener;

    PlatinumDevice(BleDevice bleDevice) {
        // A result without a BluetoothDevice is refused, and SearchResultEmitter catches this and
        // skips the device.
        if (bleDevice.getBluetoothDevice() == null) throw new AlDeviceException();
        this.bleDevice = bleDevice;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setPayloadListener(PayloadListener payloadListener) {
        this.payloadListener = payloadListener;
    }

    public void sendPayload(PayloadSource source) throws IOException {
        // The listener is captured before sending, so one set later does not get this send's
        // results, and it must be set beforehand.
        PayloadListener listener = payloadListener;
        ExchangeHandler exchange = (ExchangeHandler) AccessSdk.getServices().get(ExchangeHandler.class);
        // The payload is decoded before SENDING is reported, so a malformed payload throws from
        // sendPayload without any listener call.
        byte[] payload = Base64.decode(source.getPayload().getPayload(), Base64.NO_WRAP);
        listener.onPayloadStateChange(new PayloadState(AlPayloadState.SENDING));
        Single<byte[]> answer = exchange.exchange(new ExchangeRequest(bleDevice, payload));
        // Only exactly one byte equal to 1 means success, so replies of [0], [2] or [1, 0] all
        // give ACCESS_FAIL.
        answer.timeout(PAYLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AppSchedulers.foreground())
                .subscribe(reply -> listener.onPayloadStateChange(new PayloadState(reply.length == 1 && reply[0] == 1
                                ? AlPayloadState.ACCESS_SUCCESS : AlPayloadState.ACCESS_FAIL)),
                        error -> {
                            // Only the ten-second timeout goes to onPayloadTimeout, still with the
                            // SENDING state, and every other error from the exchange reaches
                            // onPayloadError.
                            if (error instanceof TimeoutException) {
                                listener.onPayloadTimeout(new PayloadState(AlPayloadState.SENDING));
                            } else {
                                listener.onPayloadError(error);
                            }
                        });
    }
}
