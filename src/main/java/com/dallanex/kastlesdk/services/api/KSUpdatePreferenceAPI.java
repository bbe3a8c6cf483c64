/*
 * Saves the user's app preferences to the server with an HTTP POST and writes the same values to
 * local storage once the server accepts them. The constructor turns a KSUserPreferenceModel into a
 * list of id, value and name entries held in the preferences field. clearUserData checks the token
 * and the network and enqueues the request. Replies arrive in onResponse and failures in
 * handleError, and both go through notifyCallback. notifyCallback calls applyPreferences only when
 * there is no error, so local settings change only after a successful save. The ids written by
 * buildRequest must match the cases read by applyPreferences.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSaveAppPreferencesRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSSetPreferenceNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingData;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class KSUpdatePreferenceAPI extends KSVolleyBaseNetworkAPI {

    private static final String logTag = KSUpdatePreferenceAPI.class.getCanonicalName();
    private KSGsonRequest<KSSetPreferenceNetworkResponse, KSSaveAppPreferencesRequest> gsonRequest;
    /**
     * Filled by buildRequest and read again by applyPreferences, so the values saved locally are
     * exactly the ones sent.
     */
    List<KSUserPreferences> preferences;
    private KSServiceCallback callback;

    public KSUpdatePreferenceAPI(KSUserPreferenceModel userPreferenceModel, KSServiceCallback callback){
        this.callback = callback;

        String securityToken = Utils.getSecurityToken();
        KSLogger.d(this.getClass(), logTag, "Security token available: " + !TextUtils.isEmpty(securityToken));

        // buildRequest runs only here, so the preferences list exists only when a token was
        // present at construction.
        if (!securityToken.equals("")) {
            final KSRequestProvider<KSSaveAppPreferencesRequest, KSSetPreferenceNetworkResponse> requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.service.example/Sdk/api/Preferences");
            requestProvider.setHeaders(buildHeaders());
            requestProvider.setBody(buildRequest(userPreferenceModel));
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSSetPreferenceNetworkResponse.class);
            gsonRequest = new KSGsonRequest<KSSetPreferenceNetworkResponse, KSSaveAppPreferencesRequest>(requestProvider, this, this);
        }
    }

    /**
     * Booleans are sent as 1 or 0, and the unlock distance, office hours and work days are copied
     * as given. For example, sound on and vibrate off give entries (1, 1, "Sound") and (3, 0,
     * "Vibrate").
     */
    private KSSaveAppPreferencesRequest buildRequest(KSUserPreferenceModel userPreferenceModel) {
        preferences = new ArrayList<>();

        KSSaveAppPreferencesRequest saveAppPreferencesRequest = new KSSaveAppPreferencesRequest();

        KSUserPreferences soundPreference = new KSUserPreferences();
        soundPreference.setId(1);
        soundPreference.setValue(userPreferenceModel.isSoundEnable() ? 1 : 0);
        soundPreference.setName("Sound");
        preferences.add(soundPreference);

        KSUserPreferences vibratePreference = new KSUserPreferences();
        vibratePreference.setId(3);
        vibratePreference.setValue(userPreferenceModel.isVibrateEnable() ? 1 : 0);
        vibratePreference.setName("Vibrate");
        preferences.add(vibratePreference);

        KSUserPreferences globalSensitivityPreference = new KSUserPreferences();
        globalSensitivityPreference.setId(4);
        globalSensitivityPreference.setValue(userPreferenceModel.getUnlockDoorDistance());
        globalSensitivityPreference.setName("GlobalSensitivity");
        preferences.add(globalSensitivityPreference);

        // The mode is split into two flags. Mode 2 gives LowPowerMode 1 and ForeGroundMode 0, mode
        // 4 gives 0 and 1, and any other mode gives 0 and 0.
        int modeOfOperation = userPreferenceModel.getModeOfOperation();

        KSUserPreferences lowPowerModePreference = new KSUserPreferences();
        lowPowerModePreference.setId(11);
        lowPowerModePreference.setValue(modeOfOperation == 2 ? 1 : 0);
        lowPowerModePreference.setName("LowPowerMode");
        preferences.add(lowPowerModePreference);

        KSUserPreferences foreGroundModePreference = new KSUserPreferences();
        foreGroundModePreference.setId(13);
        foreGroundModePreference.setValue(modeOfOperation == 4 ? 1 : 0);
        foreGroundModePreference.setName("ForeGroundMode");
        preferences.add(foreGroundModePreference);

        // Residential enterprises send five entries; all others also send office start, office end
        // and work days (ids 5, 6 and 7), for eight in all.
        if (!KSAppPreference.isEnterpriseTypeResidential()) {
            KSUserPreferences officeStartTimePreference = new KSUserPreferences();
            officeStartTimePreference.setId(5);
            officeStartTimePreference.setValue(userPreferenceModel.getOfficeStartTime());
            officeStartTimePreference.setName("OfficeStartHour");
            preferences.add(officeStartTimePreference);

            KSUserPreferences officeEndHourPreference = new KSUserPreferences();
            officeEndHourPreference.setId(6);
            officeEndHourPreference.setValue(userPreferenceModel.getOfficeEndTime());
            officeEndHourPreference.setName("OfficeEndHour");
            preferences.add(officeEndHourPreference);

            KSUserPreferences workDaysPreference = new KSUserPreferences();
            workDaysPreference.setId(7);
            workDaysPreference.setValue(userPreferenceModel.getWorkingDays());
            workDaysPreference.setName("OfficeWorkDays");
            preferences.add(workDaysPreference);
        }

        saveAppPreferencesRequest.setUserPreferences(preferences);

        return saveAppPreferencesRequest;
    }

    /**
     * Walks the list that was sent and stores each known id through KSUserPreferenceUtil; unknown
     * ids are skipped. The two mode flags are only collected in the loop and combined afterwards,
     * so the order of entries does not matter.
     */
    private void applyPreferences() {
        boolean lowPowerModePreferenceOn = false;
        boolean foregroundModePreferenceOn = false;
        for (KSUserPreferences preference : preferences) {
            int value = preference.getValue();
            switch (preference.getId()) {
                case 1:
                    KSUserPreferenceUtil.saveSoundEnabled(value == 1);
                    break;
                case 3:
                    KSUserPreferenceUtil.saveVibrateEnabled(value == 1);
                    break;
                case 11:
                    lowPowerModePreferenceOn = (value == 1);
                    break;
                case 13:
                    foregroundModePreferenceOn = (value == 1);
                    break;
                case 5:
                    KSUserPreferenceUtil.saveInTimeValues(value);
                    break;
                case 6:
                    KSUserPreferenceUtil.saveOutTimeValues(value);
                    break;
                case 7:
                    KSUserPreferenceUtil.saveWorkingDays(value);
                    break;
                case 4:
                    KSUserPreferenceUtil.saveUnlockDoorDistance(value);
                    break;
                default:
                    break;
            }
        }
        // Low power mode wins over foreground mode; otherwise background mode
        int modeOfOperation = lowPowerModePreferenceOn ? 2 : foregroundModePreferenceOn ? 4
                : 1;
        // For example, a model with mode 3 was sent with both flags at 0, so mode 1 is stored
        // locally, not 3.
        KSUserPreferenceUtil.saveModeOfOperation(modeOfOperation);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        KSSetPreferenceNetworkResponse setPreferenceNetworkResponse = (KSSetPreferenceNetworkResponse)response;

        if (setPreferenceNetworkResponse.isSuccess()) {
            notifyCallback(null, setPreferenceNetworkResponse.getData());
        } else {
            // A non-empty server message goes into the 9002 error and is logged; otherwise a plain
            // 9002 error is used. The failure log line is written in both cases.
            if (!TextUtils.isEmpty(setPreferenceNetworkResponse.getMessage())) {
                notifyCallback(Utils.createErrorWithMessage(9002, setPreferenceNetworkResponse.getMessage()), null);
                KSLogger.i(KSUpdatePreferenceAPI.this.getClass(), logTag, setPreferenceNetworkResponse.getMessage());
            } else {
                notifyCallback(Utils.createError(9002), null);
            }

            KSLogger.i(null, logTag, "Updating on server - offline supported preference data failed");
        }
    }

    /**
     * This is the call that sends the request. A missing token gives 9003 and a missing network
     * gives 9000, both through the callback; otherwise the request is enqueued when it was built.
     */
    public void clearUserData() {
        String securityToken = Utils.getSecurityToken();
        if (TextUtils.isEmpty(securityToken)) {
            notifyCallback(Utils.createError(9003), null);
            return;
        }

        if (!Utils.isNetworkAvailable()) {
            notifyCallback(Utils.createError(9000), null);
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
     * A data object is always attached, even on error, but it carries a success message only when
     * error is null. Local preferences are saved before the caller's callback runs.
     */
    private void notifyCallback(KSError error, String message) {
        final KSPreferenceSettingResponse serviceResponse = new KSPreferenceSettingResponse();
        final KSPreferenceSettingData data = new KSPreferenceSettingData();

        if (error == null) {
            applyPreferences();
            // Reading the message needs DallanexManager to hold an app context.
            data.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.set_preference_success_msg));
        }

        serviceResponse.setError(error);
        serviceResponse.setData(data);

        callback.onResponse(serviceResponse);
    }
}
