/*
 * Serves as the shared base for Volley network calls: a subclass gets request headers from
 * buildHeaders and acts as both the success and error listener. Every transport failure reaches
 * the subclass as a KSError through handleError. Successful responses are checked only for an
 * INVALID token status, which starts a background wipe of user data, so an override of onResponse
 * should call super to keep that check.
 */
package com.dallanex.kastlesdk.services.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSDigitalSignatureDetails;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

import java.util.HashMap;

/**
 * base class for the Dallanex support network request
 */
public abstract class KSVolleyBaseNetworkAPI implements Response.ErrorListener, KSVolleyResponseListener {

    private static final String TAG = KSVolleyBaseNetworkAPI.class.getName();
    /**
     * Stays true with the no-argument constructor; when false, buildHeaders sends only the
     * security token.
     */
    boolean signatureEnabled = true;

    public KSVolleyBaseNetworkAPI() {
    }

    public KSVolleyBaseNetworkAPI(boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }

    /**
     * To get access token and digital signature
     *
     * @return header map
     */

    protected HashMap<String, String> buildHeaders() {

        String accessToken = Utils.getSecurityToken();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("SecurityToken", accessToken);
        // The signature and nonce headers are added only when signing is on and Utils returns
        // details; otherwise the map holds just SecurityToken.
        if (signatureEnabled) {
            KSDigitalSignatureDetails signatureDetails = Utils.getPkocSignatureDetails();
            if (signatureDetails != null) {
                KSLogger.d(null, TAG, "Header - Digital Signature: " + signatureDetails.getDigitalSignature());
                header.put("DigitalSignature", signatureDetails.getDigitalSignature());
                KSLogger.d(null, TAG, "Header - Nonce: " + signatureDetails.getNonce());
                header.put("Nonce", signatureDetails.getNonce());
            }
        }
        return header;
    }

    /**
     * To handle the error response
     *
     * @param error volley error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        KSLogger.e(null, TAG, error.getMessage());
      // Every Volley failure, whatever its cause, is mapped to this one error code.
      handleError(Utils.createError(9001));
    }

    /**
     * Api response
     *
     * @param response response object
     */
    @Override
    public void onResponse(Object response) {

        // Responses of any other type pass through without a check.
        if (response instanceof KSBaseNetworkResponse) {
            KSBaseNetworkResponse baseResponse = (KSBaseNetworkResponse) response;
            if (baseResponse.getTokenStatus() != null) {
                // Case is ignored, so Invalid also clears data, and a null status skips the check.
                if ("INVALID".equalsIgnoreCase(baseResponse.getTokenStatus())) {
                    KSLogger.i(getClass(), TAG, "Invalid Token.");
                    clearUserData();
                }
            }
        }
    }

    /**
     * Invalid token , clear the user data
     */
    private void clearUserData() {
        // The clearing runs on its own thread so that the response callback does not wait on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                KSLogger.i(getClass(), TAG, "Clear User Data in Background");
                KSBLEUtil.clearUserData();
            }
        }).start();
    }

    protected abstract void handleError(KSError error);
}
