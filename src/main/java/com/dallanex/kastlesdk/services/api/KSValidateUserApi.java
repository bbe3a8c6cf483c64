/*
 * Validates a user with the server by email and phone and, on success, stores the returned
 * security token and user details in KSAppPreference. The constructor fills in default phone
 * values and builds a POST request. Unlike the other APIs here, it does not use buildHeaders and
 * adds only an EnterpriseType header when one is known. clearUserData checks the network, email
 * and phone before enqueuing. A successful reply clears old user data and saves the new data on a
 * background thread, then reports success on the main thread; failures are reported directly
 * through notifyCallback.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.HashMap;

public class KSValidateUserApi extends KSVolleyBaseNetworkAPI {

    private static final String logTag = KSValidateUserApi.class.getCanonicalName();
    KSGsonRequest<KSValidateUserNetworkResponse, KSValidateUser> gsonRequest;
    KSServiceCallback callback;
    /**
     * Kept so saveUserData can store the email and phone that were actually sent, including any
     * defaults applied in the constructor.
     */
    KSValidateUser user;

    public KSValidateUserApi(KSValidateUser user, KSServiceCallback callback) {
        super(false);
        this.callback = callback;
        final KSRequestProvider<KSValidateUser, KSValidateUserNetworkResponse> requestProvider = new KSRequestProvider<>();
        requestProvider.setUrl("https://www.service.example/Sdk/api/ValidateUser");

        String enterpriseType = KSBLEUtil.getEnterpriseTypeString();
        // When no enterprise type is known, no headers are set at all.
        if (enterpriseType != null) {
            HashMap<String, String> customHeaders = new HashMap<>();
            customHeaders.put("EnterpriseType", enterpriseType);
            requestProvider.setHeaders(customHeaders);
        }

        // Runs before the body is set, so the server and the checks in clearUserData both see the
        // placeholder values.
        applyDefaultPhone(user);
        this.user = user;
        requestProvider.setBody(user);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSValidateUserNetworkResponse.class);
        gsonRequest = new KSGsonRequest<KSValidateUserNetworkResponse, KSValidateUser>(requestProvider, this, this);
    }

    @Override
    public void onResponse(Object response) {
        KSValidateUserNetworkResponse validateUserResponse = (KSValidateUserNetworkResponse) response;

        // A success flag with null data is handled as a failure.
        if (validateUserResponse.isSuccess() && validateUserResponse.getData() != null) {
            persistUserData(validateUserResponse);
        } else {
            KSError error;
            if (!TextUtils.isEmpty(validateUserResponse.getMessage())) {
                // Server messages matched by KSBLEUtil.isNotEnabledMessage are replaced with fixed
                // text for the caller, and the original message is still logged.
                if (KSBLEUtil.isNotEnabledMessage(validateUserResponse.getMessage())) {
                    error = Utils.createErrorWithMessage(9002, "You are not enabled for Example services.");
                    KSLogger.i(KSValidateUserApi.this.getClass(), logTag, validateUserResponse.getMessage());
                } else {
                    error = Utils.createErrorWithMessage(9002, validateUserResponse.getMessage());
                    KSLogger.i(KSValidateUserApi.this.getClass(), logTag, validateUserResponse.getMessage());
                }
            } else {
                error = Utils.createError(9002);
            }

            Utils.mapErrorCode(error, validateUserResponse.getErrorCode());
            notifyCallback(error, null);
        }
    }

    /**
     * Checks run in order: network (9000), then email, then phone with country code (both 9004
     * with localized text). The request is enqueued only when all three pass. The context is used
     * only for the validation messages.
     */
    public void clearUserData() {
        final Context context = DallanexManager.getInstance().getAppContext();
        if (!Utils.isNetworkAvailable()) {
            notifyCallback(Utils.createError(9000), null);
            return;
        }

        if (!Utils.isValidEmail(user.getEmailId())) {
            notifyCallback(Utils.createErrorWithMessage(9004, context.getString(R.string.error_validation_email_id_invalid)), null);
            return;
        }

        if (!Utils.isValidPhoneNumber(user.getMobileNumber(), user.getCountryCode())) {
            notifyCallback(Utils.createErrorWithMessage(9004,
                    context.getString(R.string.error_validation_mobile_number_country_code_invalid)), null);
            return;
        }

        if (gsonRequest != null) {
            gsonRequest.addToQueue();
        }
    }

    @Override
    protected void handleError(KSError error) {
        notifyCallback(error, null);
    }

    /**
     * On success, the server message becomes the success text, or the default string when it is
     * empty; on error, only the error is set and no data is attached.
     */
    private void notifyCallback(KSError error, String message) {
        final KSValidateUserResponse serviceResponse = new KSValidateUserResponse();

        if (error == null) {
            KSValidateUserData userData = new KSValidateUserData();
            if (TextUtils.isEmpty(message)) {
                userData.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.validate_user_success_msg));
            } else {
                userData.setSuccessMessage(message);
            }
            serviceResponse.setData(userData);
        } else {
            serviceResponse.setError(error);
        }

        callback.onResponse(serviceResponse);
    }

    private void persistUserData(final KSValidateUserNetworkResponse response) {
       // Runs on its own thread; the success callback is posted to the main thread only after the
       // token is stored.
       new Thread(new Runnable() {
            @Override
            public void run() {
                // Old user data is cleared before the new values are written; in the reverse
                // order, the fresh token could be wiped.
                KSBLEUtil.clearUserData();
                saveUserData(response.getData());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallback(null, response.getMessage());
                    }
                });
            }
        }).start();
    }

    private void saveUserData(KSValidateUserNetworkData data) {
        // The registered flag is set last, after the token, user type, email and phone are stored.
        KSAppPreference.setSecurityToken(data.getSecurityToken());
        KSAppPreference.setUserType(data.getUserType());
        KSAppPreference.setEmailId(user.getEmailId());
        KSAppPreference.setMobileNumber(user.getMobileNumber());
        KSAppPreference.setCountryCode(user.getCountryCode());
        KSAppPreference.setRegisteredUser(true);
    }

    // Fills in a placeholder phone number and country code when none were given
    private void applyDefaultPhone(KSValidateUser user) {
        String mobileNumber = user.getMobileNumber();
        String countryCode = user.getCountryCode();
        // When both are empty, both defaults are set; the placeholder number without a code gets
        // +1. Any other number without a code is left as it is and goes to phone validation
        // unchanged.
        if (TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(countryCode)) {
            user.setMobileNumber("555-555-5555");
            user.setCountryCode("+1");
        } else {
            if ("555-555-5555".equals(mobileNumber) && TextUtils.isEmpty(countryCode)) {
                user.setCountryCode("+1");
            }
        }
    }
}
