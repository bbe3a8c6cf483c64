/*
 * Checks the requested unlock distance, then copies sound, vibration and distance onto the stored
 * preference model. It sends the whole model through KSUserPreferenceUtil.updatePreferences, which
 * also delivers the result to the caller's callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

/**
 * Saves sound, vibration and unlock distance with the other stored preferences through
 * {@link KSUpdatePreferenceAPI}. A distance outside -4..4 answers 9004 and changes nothing.
 */
public class KSSetUserSettingApi {

    private final KSUserSettingModel userSetting;
    private final KSServiceCallback callback;

    public KSSetUserSettingApi(KSUserSettingModel userSetting, KSServiceCallback callback) {
        this.userSetting = userSetting;
        this.callback = callback;
    }

    public void execute() {
        // An invalid distance calls back with 9004 before the stored model is read or touched.
        if (!KSUserPreferenceUtil.isValidUnlockDistance(userSetting.getUnlockDoorDistance())) {
            KSServiceResponse response = new KSServiceResponse();
            response.setError(Utils.createError(9004));
            callback.onResponse(response);
            return;
        }
        // Starting from the stored model keeps the other preferences as they are in the update.
        KSUserPreferenceModel model = KSUserPreferenceUtil.getPreferenceModel();
        model.setSoundEnable(userSetting.getSoundEnable());
        model.setVibrateEnable(userSetting.getVibrateEnable());
        model.setUnlockDoorDistance(userSetting.getUnlockDoorDistance());
        KSUserPreferenceUtil.updatePreferences(model, callback);
    }
}
