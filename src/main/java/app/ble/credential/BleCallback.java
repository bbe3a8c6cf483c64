/*
 * Callback contract that receives either a request or an encoder; either method may throw
 * AlBleComponentException.
 */
package app.ble.credential;

import com.allegion.accessblecredential.exception.AlBleComponentException;

public interface BleCallback {
    void handleRequest(BleRequest result) throws AlBleComponentException;
    void handleEncoder(CborEncoderBase encoder) throws AlBleComponentException;
}
