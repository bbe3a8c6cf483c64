/*
 * Takes the stored preference model, checks the request, then overwrites the mode, working days
 * and office times. The whole model then goes to KSUserPreferenceUtil.updatePreferences, which
 * also delivers the callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Saves the mode of operation, working days and office hours: the values given replace the
 * stored ones and the whole set goes to the server through {@link KSUpdatePreferenceAPI}. A mode
 * that is not a single mode, or office hours out of range, answer 9004 and change nothing.
 */
public class KSAdvanceSettingApi {

    private final KSAdvanceSettingModel advanceSetting;
    private final KSServiceCallback callback;

    public KSAdvanceSettingApi(KSAdvanceSettingModel advanceSetting, KSServiceCallback callback) {
        this.advanceSetting = advanceSetting;
        this.callback = callback;
    }

    public void execute() {
        KSUserPreferenceModel model = KSUserPreferenceUtil.getPreferenceModel();
        // Runs before any model field is touched, so a rejected request leaves the stored
        // preferences as they were.
        if (!KSUserPreferenceUtil.isSingleModeOfOperation(advanceSetting.getModeOfOperation())
                || !KSUserPreferenceUtil.isTimeUnset(advanceSetting)
                && !KSUserPreferenceUtil.hasInvalidOfficeTime(advanceSetting)) {
            KSServiceResponse response = new KSServiceResponse();
            response.setError(Utils.createError(9004));
            callback.onResponse(response);
            return;
        }
        // The mode is always overwritten. Working days and times change only when the request
        // carries them.
        model.setModeOfOperation(advanceSetting.getModeOfOperation());
        if (KSUserPreferenceUtil.hasWorkingDays(advanceSetting)) {
            int workingDays = advanceSetting.getWorkingDays();
            // A list takes precedence over the single value. Its entries are ORed together, so a
            // list of {1, 4} gives 5, and a repeated entry adds nothing.
            if (advanceSetting.getWorkingDaysList() != null) {
                workingDays = 0;
                for (int day : advanceSetting.getWorkingDaysList()) workingDays |= day;
            }
            model.setWorkingDays(workingDays);
        }
        if (!KSUserPreferenceUtil.isTimeUnset(advanceSetting)) {
            // When the start time is -2, both times are built from their hour and minute fields
            // through toMinutesOfDay. Otherwise the start and end times are used as given. The
            // start time alone decides the branch for both.
            boolean inMinutes = advanceSetting.getOfficeStartTime() != -2;
            model.setOfficeStartTime(inMinutes ? advanceSetting.getOfficeStartTime()
                    : KSUserPreferenceUtil.toMinutesOfDay(advanceSetting.getOfficeStartHours(), advanceSetting.getOfficeStartMinutes()));
            model.setOfficeEndTime(inMinutes ? advanceSetting.getOfficeEndTime()
                    : KSUserPreferenceUtil.toMinutesOfDay(advanceSetting.getOfficeEndHours(), advanceSetting.getOfficeEndMinutes()));
        }
        // The whole model is sent, so fields that this request leaves out keep their stored
        // values.
        KSUserPreferenceUtil.updatePreferences(model, callback);
    }
}
