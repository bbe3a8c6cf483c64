/*
 * Scanner service listener that acts only on scanner errors; the start, status, event, presence
 * and contact callbacks have empty bodies. Each error becomes a ReaderError handed to the
 * signal-setting listener held by ProxyManager.
 */
package com.dalteza.fusionapplication.feature.proxy;

import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.services.BleScannerServiceListener;
import co.rallaro.sdk.services.ProxyOperation;

import java.util.HashMap;
import java.util.List;

import reader.ReaderError;
import reader.ReaderErrorListener;

public final class BleScannerListener implements BleScannerServiceListener {
    BleScannerListener() {}

    @Override
    public void onStart(boolean listening) {
        // no-op
    }

    @Override
    public void onScannerStatus(int reason, int status) {

    }

    @Override
    public void onScannerError(String protocol,
                               String deviceKey,
                               ProxyOperation.OperationErrorType errorType,
                               ProxyOperation.OperationErrorCode errorCode, int status) {
        // The listener is read again on every error, so one set later still gets notified; when
        // none is set the error is dropped.
        ReaderErrorListener signalSetting = ProxyManager.INSTANCE.getSignalSetting();
        if(signalSetting != null) {
            // Only errorType and status are passed on; a null errorType gives a null description,
            // and status 5 becomes the text "5".
            signalSetting.onError(new ReaderError (errorType != null ? errorType.description : null,
                    String.valueOf(status)));
        }
    }

    @Override
    public void onScannerEvent(Presence presence, ProxyOperation.OperationEvent event, String details) {

    }

    @Override
    public void onPresenceList(List<Presence> presences) {

    }

    @Override
    public void onPresence(Presence presence) {

    }

    @Override
    public void onContactUpdate(HashMap contacts) {

    }

}
