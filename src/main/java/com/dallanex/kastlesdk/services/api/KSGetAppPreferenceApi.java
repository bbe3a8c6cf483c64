/*
 * Fetches the preference list with a GET and applies each id/value pair onto the currently stored
 * KSUserPreferenceModel. When asked, it writes the merged values back to storage, then answers the
 * model inside a KSGetAppPreferenceResponse. Because the merge starts from the stored model,
 * preferences the server leaves out keep their stored values.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSGetAppPreferenceResponse;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.List;

/**
 * Fetches the user's preferences (the id/value pairs {@link KSUpdatePreferenceAPI} sends), stores
 * them when asked to, and answers them as a {@link KSUserPreferenceModel}.
 */
public class KSGetAppPreferenceApi extends KSServiceApi<Void, KSGetAppPreferenceApi.Answer> {

    /**
     * When true, onSuccess also saves the merged model; the one-argument constructor leaves it
     * false.
     */
    private final boolean storeLocally;

    public KSGetAppPreferenceApi(KSServiceCallback callback) {
        this(callback, false);
    }

    public KSGetAppPreferenceApi(KSServiceCallback callback, boolean storeLocally) {
        super(KSServiceConstants.MethodType.GET, "/Sdk/api/Preferences", null, Answer.class, callback);
        this.storeLocally = storeLocally;
    }

    /**
     * Ids not listed in the switch are ignored, and when an id repeats, the last entry wins. For
     * the flag ids, value 1 means on and any other value means off.
     */
    @Override
    protected KSServiceResponse onSuccess(Answer answer) {
        KSUserPreferenceModel model = KSUserPreferenceUtil.getPreferenceModel();
        boolean lowPowerMode = false;
        boolean foregroundMode = false;
        if (answer.data != null) {
            for (KSUserPreferences preference : answer.data) {
                int value = preference.getValue();
                switch (preference.getId()) {
                    case 1: model.setSoundEnable(value == 1); break;
                    case 3: model.setVibrateEnable(value == 1); break;
                    case 4: model.setUnlockDoorDistance(value); break;
                    case 5: model.setOfficeStartTime(value); break;
                    case 6: model.setOfficeEndTime(value); break;
                    case 7: model.setWorkingDays(value); break;
                    // Ids 11 and 13 are only collected here, because the mode is chosen from both
                    // after the loop.
                    case 11: lowPowerMode = value == 1; break;
                    case 13: foregroundMode = value == 1; break;
                    default: break;
                }
            }
            // Id 11 wins: with both ids set to 1 the mode is 2, with only 13 it is 4, and
            // otherwise 1, even when neither id was sent. A null list leaves the stored mode
            // untouched.
            model.setModeOfOperation(lowPowerMode ? 2 : foregroundMode ? 4 : 1);
        }
        if (storeLocally) {
            KSUserPreferenceUtil.saveSoundEnabled(model.isSoundEnable());
            KSUserPreferenceUtil.saveVibrateEnabled(model.isVibrateEnable());
            KSUserPreferenceUtil.saveUnlockDoorDistance(model.getUnlockDoorDistance());
            KSUserPreferenceUtil.saveModeOfOperation(model.getModeOfOperation());
            KSUserPreferenceUtil.saveInTimeValues(model.getOfficeStartTime());
            KSUserPreferenceUtil.saveOutTimeValues(model.getOfficeEndTime());
            KSUserPreferenceUtil.saveWorkingDays(model.getWorkingDays());
        }
        // Runs whether or not the values were saved, so the answered model always has its derived
        // fields filled from the merged values.
        KSUserPreferenceUtil.populateDerivedFields(model);
        KSGetAppPreferenceResponse response = new KSGetAppPreferenceResponse();
        response.setData(model);
        return response;
    }

    /**
     * Gson target for the answer; data stays null when the server sends no list.
     */
    static class Answer extends KSBaseNetworkResponse {
        List<KSUserPreferences> data;
    }
}
