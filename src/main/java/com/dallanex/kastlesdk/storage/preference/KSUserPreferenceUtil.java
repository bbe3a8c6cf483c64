/*
 * Static helpers around the user preferences held in KSSharedPrefsUtil and the enterprise settings
 * read from KSAppPreference. Plain getters and savers map each preference to one key with a
 * default. getModeOfOperation and getAvailableModeOfOperations combine the stored mode with the
 * enterprise mode, and isWithinWorkingHours checks the current clock against the stored working
 * days and office times. getPreferenceModel builds a model from the stored values, and
 * populateDerivedFields then adds the lists and the hour and minute splits derived from them. The
 * remaining checks test KSAdvanceSettingModel values against the sentinels -1, -2, -4 and -8 and
 * against time ranges.
 */
package com.dallanex.kastlesdk.storage.preference;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSGetAppPreferenceApi;
import com.dallanex.kastlesdk.services.api.KSUpdatePreferenceAPI;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * This class performs the operations like saving and getting the required data which is
 * represented by {@link KSUserPreferenceModel}.
 * </p>
 * <p>
 * Operations includes
 * <ol>
 * <li>Get {@link KSUserPreferenceModel} object with individual attributes set properly.</li>
 * <li>Save individual attributes of the preferences.</li>
 * </ol>
 * </p>
 */
public class KSUserPreferenceUtil {

    private static final String logTag = KSUserPreferenceUtil.class.getCanonicalName();


    public static void clearPreferenceDirty() {
        // Removing the key, rather than storing false, makes isPreferenceDirty fall back to its
        // default of false.
        KSSharedPrefsUtil.remove("is_preference_dirty_state");
    }

    public static void saveInTimeValues(int inTimedValues) {
        KSSharedPrefsUtil.putInt("in_time_value",
                inTimedValues);
    }

    public static void saveModeOfOperation(int modeOfOperation) {
        KSSharedPrefsUtil.putInt("mode_of_operation",
                modeOfOperation);
    }

    public static void saveOutTimeValues(int outTimeValues) {
        KSSharedPrefsUtil.putInt("out_time_value",
                outTimeValues);
    }

    public static void saveSoundEnabled(boolean enabled) {
        KSSharedPrefsUtil.
                putBoolean("sound_enable", enabled);
    }

    public static void saveUnlockDoorDistance(int unlockDoorDistance) {
        KSSharedPrefsUtil.putInt("unlock_door_rssi",
                unlockDoorDistance);
    }

    public static void saveVibrateEnabled(boolean enabled) {
        KSSharedPrefsUtil.
                putBoolean("vibrate_enable", enabled);
    }

    public static void saveWorkingDays(int workingDays) {
        KSSharedPrefsUtil.putInt("working_days",
                workingDays);
    }

    public static int getInTimeValues() {
        // Times are minutes of the day: the default 480 splits into 8 hours and 0 minutes, and the
        // out time default 1020 into 17 and 0.
        return KSSharedPrefsUtil.getInt("in_time_value",
                480);
    }

    public static int getOutTimeValues() {
        return KSSharedPrefsUtil.getInt("out_time_value",
                1020);
    }

    public static int getWorkingDays() {
        // The default 31 is 1+2+4+8+16, the Monday to Friday bits used by isTodayWorkingDay.
        return KSSharedPrefsUtil.getInt("working_days",
                31);
    }

    public static boolean isPreferenceDirty() {
        return KSSharedPrefsUtil.getBoolean("is_preference_dirty_state", false);
    }

    public static KSUserPreferenceModel getPreferenceModel() {
        // Derived fields stay unset here; call populateDerivedFields on the result to fill the
        // working days list, the available modes and the hour and minute splits.
        KSUserPreferenceModel userPreferenceModel = new KSUserPreferenceModel();
        userPreferenceModel.setSoundEnable(getSoundEnabled());
        userPreferenceModel.setVibrateEnable(getVibrateEnabled());
        userPreferenceModel.setUnlockDoorDistance(getUnlockDoorDistance());
        userPreferenceModel.setModeOfOperation(getModeOfOperation());
        userPreferenceModel.setOfficeStartTime(getInTimeValues());
        userPreferenceModel.setOfficeEndTime(getOutTimeValues());
        userPreferenceModel.setWorkingDays(getWorkingDays());
        userPreferenceModel.setEnterpriseModeOfOperation
                (KSAppPreference.getEnterpriseModeOfOperation());
        return userPreferenceModel;
    }

    /**
     * @return the modes of operation that the enterprise mode of operation allows.
     */
    public static List<Integer> getAvailableModeOfOperations() {
        List<Integer> modeOfOperations = new ArrayList<>();
        int enterpriseModeOfOperation = KSAppPreference.getEnterpriseModeOfOperation();
        // Worked cases: enterprise 1 gives [1, 2, 4], or [1, 4] for a residential enterprise;
        // enterprise 2 gives [2, 4], or [4] when residential; enterprise 4 gives [4]; any other
        // value falls through the switch and returns an empty list.
        switch (enterpriseModeOfOperation) {
            case 1:
                modeOfOperations.add(1);
                if(!KSAppPreference.isEnterpriseTypeResidential())
                    modeOfOperations.add(2);

                modeOfOperations.add(4);
                break;

            case 2:
                if(!KSAppPreference.isEnterpriseTypeResidential())
                    modeOfOperations.add(2);

                modeOfOperations.add(4);
                break;

            case 4:
                modeOfOperations.add(4);
                break;
        }
        return modeOfOperations;
    }

    public static boolean isModeOfOperationFour() {
        // Each of these checks resolves the mode afresh through getModeOfOperation, so the
        // enterprise override applies and not the raw stored value.
        return getModeOfOperation() == 4;
    }

    public static boolean isModeOfOperationOne() {
        return getModeOfOperation() == 1;
    }

    public static boolean isModeOfOperationTwo() {
        return getModeOfOperation() == 2;
    }

    public static boolean isWithinWorkingHours() {
        // The && stops early, so office hours are not read on a day whose bit is clear.
        return( isTodayWorkingDay() && isWithinOfficeHours());
    }

    /**
     * The working days are a bit mask: 1 for Monday, 2 for Tuesday, and so on up to 64 for Sunday.
     */
    public static boolean isTodayWorkingDay() {
        int workingDays = getWorkingDays();
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK comes from a calendar in the default time zone and is mapped case by case,
        // because Calendar numbers Sunday as 1 while the mask puts Sunday at 0x40.
        int today = cal.get(Calendar.DAY_OF_WEEK);

        switch(today) {
            case Calendar.SUNDAY:
                if((workingDays & 0x40) == 0x40)
                    return true;
                break;

            case Calendar.MONDAY:
                if((workingDays & 1) == 1)
                    return true;
                break;

            case Calendar.TUESDAY:
                if((workingDays & 2) == 2)
                    return true;
                break;

            case Calendar.WEDNESDAY:
                if((workingDays & 4) == 4)
                    return true;
                break;

            case Calendar.THURSDAY:
                if((workingDays & 8) == 8)
                    return true;

                break;

            case Calendar.FRIDAY:
                if((workingDays & 0x10) == 0x10)
                    return true;
                break;

            case Calendar.SATURDAY:
                if((workingDays & 0x20) == 0x20)
                    return true;
                break;
        }
        // Reached when today's bit is clear; with the default 31 this happens on Saturday and
        // Sunday.
        return false;
    }

    public static List<Integer> getHandsFreeEnableInstIds() {
        List<Integer> hfEnabledInstIds = new ArrayList<>();
        String str = KSAppPreference.getHandsFreeEnableInstIdList();
        // A null or empty list string gives an empty result.
        if(!TextUtils.isEmpty(str)) {
            String [] instIds = str.split(",");
            if(instIds != null && instIds.length > 0) {
                for(String instId : instIds) {
                    try {
                        // Entries are parsed without trimming, so an entry such as " 5", or the
                        // empty entry in "1,,2", throws, is logged and is skipped while the other
                        // entries are kept.
                        hfEnabledInstIds.add(Integer.parseInt(instId));
                    } catch(NumberFormatException nfex) {
                        KSLogger.exception(null, logTag, nfex);
                    }
                }
            }
        }
        return hfEnabledInstIds;
    }

    /**
     * The active period starts 30 minutes before the start of the office and ends
     * 1 hour after the end of the office.
     *
     * @return {@code true} if the current time is within the active period.
     */
    private static boolean isWithinOfficeHours() {
        // The window opens 30 minutes early and closes 60 minutes late: with the defaults, 480 -
        // 30 = 450 gives 7:30 and 1020 + 60 = 1080 gives 18:00.
        int startTime = getInTimeValues() - 30;
        int endTime = getOutTimeValues() + 60;
        int startHour = toStartHours(startTime);
        int startMinutes = toStartMinutes(startTime);
        int endHour = toEndHours(endTime);
        int endMinutes = toEndMinutes(endTime);
        Calendar cal = Calendar.getInstance();
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        int nowMinutes = cal.get(Calendar.MINUTE);

        // Hours strictly between start and end always match, while the start and end hours also
        // compare minutes; at 12:15 with the default window, 12 lies between 7 and 18, so the
        // result is true. An end at or past 1440 gives an end hour of 24, which HOUR_OF_DAY never
        // reaches, so the window then lasts to 23:59.
        if((nowHour > startHour && nowHour < endHour) || (nowHour == startHour && nowMinutes >=
                startMinutes) || (nowHour == endHour && nowMinutes <= endMinutes))
            return true;
        else
            return false;
    }

    public static void setPreferenceDirty(boolean isPreferenceDirty) {
        KSSharedPrefsUtil.putBoolean("is_preference_dirty_state",
                isPreferenceDirty);
    }

    public static boolean getVibrateEnabled() {
        return KSSharedPrefsUtil.
                getBoolean("vibrate_enable", false);
    }

    public static int getUnlockDoorDistance() {
        return KSSharedPrefsUtil.
                getInt("unlock_door_rssi", 0);
    }

    /**
     * Splits the working days bit mask into its single-day bit values.
     */
    public static List<Integer> decodeWorkingDays(int workingDays) {
        // Bits are tested from 1 up to 64, so the list comes out in ascending order: 31 gives [1,
        // 2, 4, 8, 16], 0 gives an empty list, higher bits are ignored, and the unset sentinel -1
        // has all bits set and gives all seven values.
        List<Integer> decodedWorkingDays = new ArrayList<>();
        try {
            if ((workingDays & 1) == 1) {
                decodedWorkingDays.add(1);
            }
            if ((workingDays & 2) == 2) {
                decodedWorkingDays.add(2);
            }
            if ((workingDays & 4) == 4) {
                decodedWorkingDays.add(4);
            }
            if ((workingDays & 8) == 8) {
                decodedWorkingDays.add(8);
            }
            if ((workingDays & 0x10) == 16) {
                decodedWorkingDays.add(16);
            }
            if ((workingDays & 0x20) == 32) {
                decodedWorkingDays.add(32);
            }
            if ((workingDays & 0x40) == 64) {
                decodedWorkingDays.add(64);
            }
        } catch (Exception e) {
            KSLogger.exception(null, logTag, e);
        }
        return decodedWorkingDays;
    }

    /**
     * These four splits use integer division and remainder, so 510 gives 8 hours and 30 minutes,
     * and a negative value such as -20 gives 0 hours and -20 minutes.
     */
    public static int toStartHours(int officeStartTime) { return (officeStartTime / 60); }

    public static int toEndHours(int officeEndTime) { return (officeEndTime / 60); }

    public static int toStartMinutes(int officeStartTime) { return (officeStartTime % 60); }

    public static int toEndMinutes(int officeEndTime) { return (officeEndTime % 60); }

    public static int getModeOfOperation() {
        int enterpriseModeOfOperation = KSAppPreference.getEnterpriseModeOfOperation();
        int prefModeOfOperation = KSSharedPrefsUtil.getInt("mode_of_operation", 1);
        // Enterprise 4 forces 4; enterprise 2 turns any stored mode other than 4 or 2 into 2, so a
        // stored default 1 reads as 2; in other cases, for example enterprise 1 with stored 2, the
        // stored value is returned.
        if(enterpriseModeOfOperation == 4)
            return enterpriseModeOfOperation;

        else if(enterpriseModeOfOperation == 2 &&
                prefModeOfOperation != 4
                && prefModeOfOperation != 2)
            return 2;
        else
            return prefModeOfOperation;
    }

    public static int getStoredModeOfOperation() {
        // Unlike getModeOfOperation, this returns the raw stored value with no enterprise
        // override.
        return KSSharedPrefsUtil.getInt("mode_of_operation", 1);
    }

    public static boolean getSoundEnabled() {
        return KSSharedPrefsUtil.
                getBoolean("sound_enable", false);
    }

    /**
     * Checks the time values of the advance setting.
     *
     * @param advanceSettingModel the advance setting object.
     * @return {@code true} if either the start and end time values are within a day or the
     * start and end hours and minutes are within range, otherwise false.
     */
    public static boolean hasInvalidOfficeTime(KSAdvanceSettingModel advanceSettingModel) {
        // Because of the ||, valid combined minute values are enough: start 480 and end 1020 give
        // true whatever the hour and minute fields hold, and the separate fields are checked only
        // when that test fails.
        return isValidTimeRange(advanceSettingModel.getOfficeStartTime(),
                advanceSettingModel.getOfficeEndTime()) ||
                isValidOfficeHours(advanceSettingModel.getOfficeStartHours(),
                advanceSettingModel.getOfficeStartMinutes(),advanceSettingModel.getOfficeEndHours(),
                advanceSettingModel.getOfficeEndMinutes());
    }


    public static boolean isWorkingDaysUnset(KSAdvanceSettingModel advanceSettingModel) {
        // Counts as unset only when both forms carry their sentinels, -1 for the mask and null for
        // the list; hasWorkingDays is the exact negation of this test.
        return advanceSettingModel.getWorkingDays() == -1 &&
                advanceSettingModel.getWorkingDaysList() == null;
    }

    public static boolean isTimeUnset(KSAdvanceSettingModel advanceSettingModel) {
        // All six time fields must hold their sentinels, -2 for combined times, -4 for hours and
        // -8 for minutes, so a single set field makes this false.
        return  advanceSettingModel.getOfficeStartTime() == -2
                && advanceSettingModel.getOfficeEndTime() == -2
                && advanceSettingModel.getOfficeStartHours() == -4
                && advanceSettingModel.getOfficeStartMinutes() == -8
                && advanceSettingModel.getOfficeEndHours() == -4
                && advanceSettingModel.getOfficeEndMinutes() == -8;
    }

    /**
     * Fetches the app preferences through {@link KSGetAppPreferenceApi}.
     * @param callback the call back listener.
     */
    public static void fetchAppPreferences(KSServiceCallback callback) {
        KSGetAppPreferenceApi getAppPreferenceApi = new KSGetAppPreferenceApi(callback);
        getAppPreferenceApi.execute();
    }

    public static void populateDerivedFields(KSUserPreferenceModel userPreferenceModel) {
        // A null model is ignored. The model's working days and office start and end times must
        // already be set, for example by getPreferenceModel, because every derived value is
        // computed from them; 480 and 1020 give 8:00 and 17:00.
        if(userPreferenceModel != null) {
            userPreferenceModel.setAvailableModeOfOperations(getAvailableModeOfOperations());
            userPreferenceModel.setWorkingDaysList(decodeWorkingDays(
                    userPreferenceModel.getWorkingDays()));
            userPreferenceModel.setOfficeStartHours(toStartHours(userPreferenceModel
                    .getOfficeStartTime()));
            userPreferenceModel.setOfficeStartMinutes(toStartMinutes(userPreferenceModel
                    .getOfficeStartTime()));
            userPreferenceModel.setOfficeEndHours(toEndHours(userPreferenceModel
                    .getOfficeEndTime()));
            userPreferenceModel.setOfficeEndMinutes(toEndMinutes(userPreferenceModel
                    .getOfficeEndTime()));
        }
    }

    public static int encodeModeOfOperations(List<Integer> modeOfOperations) {
        int encodedData = 0;
        // Each recognised value ORs in its bit, so [1, 4] gives 5; duplicates change nothing,
        // values other than the powers of two from 1 to 64 are ignored, and an empty list gives 0.
        if(modeOfOperations.contains(1))
            encodedData = 1;

        if(modeOfOperations.contains(2))
            encodedData |= 2;

        if(modeOfOperations.contains(4))
            encodedData |= 4;

        if(modeOfOperations.contains(8))
            encodedData |= 8;

        if(modeOfOperations.contains(16))
            encodedData |= 0x10;

        if(modeOfOperations.contains(32))
            encodedData |= 0x20;

        if(modeOfOperations.contains(64))
            encodedData |= 0x40;

        return encodedData;
    }

    /**
     * Validates if the object holds this information.
     *
     * @param advanceSettingModel the user preference object.
     * @return whether object has working days.
     */
    public static boolean hasWorkingDays(KSAdvanceSettingModel advanceSettingModel) {
        // Only null is tested for the list, so any non-null list, even an empty one, counts as
        // set.
        return advanceSettingModel.getWorkingDays() != -1 ||
                advanceSettingModel.getWorkingDaysList() != null;
    }

    /**
     * Updates the preferences through {@link KSUpdatePreferenceAPI}.
     *
     * @param model a user preference model object.
     * @param callback the call back listener.
     */
    public static void updatePreferences(KSUserPreferenceModel model,
                                         KSServiceCallback callback) {
        KSUpdatePreferenceAPI updatePreferenceAPI = new KSUpdatePreferenceAPI(model, callback);
        updatePreferenceAPI.clearUserData();
    }


    public static int toMinutes(int officeTime, int hours) {
        // Same arithmetic as toMinutesOfDay: the first argument times 60 plus the second, so 8 and
        // 30 give 510.
        return officeTime * 60 + hours;
    }

    private static boolean isValidOfficeHours(int officeStartHR, int officeStartMin,
                                              int officeEndHR, int officeEndMin) {
        // Each field is checked against both bounds, hours 0 to 23 and minutes 0 to 59, so 8, 30,
        // 17, 0 passes while an hour of 24 or a minute of 60 fails.
        return (officeStartHR != -4 &&
                officeStartMin != -8 &&
                officeEndHR != -4 &&
                officeEndMin != -8) &&(officeStartHR >= 0 && officeStartHR < 24)
                && (officeStartMin >= 0 && officeStartMin < 60)
                && (officeEndHR >= 0 && officeEndHR < 24)
                && (officeEndMin >= 0 && officeEndMin < 60);
    }

    public static int toMinutesOfDay(int hours, int minutes) {
        return hours * 60 + minutes;
    }

    private static boolean isValidTimeRange(int officeStartTime, int officeEndTime) {
        // 1440 is the number of minutes in a day, so valid times run from 0 to 1439, and the start
        // is not compared with the end.
        int minutesInADay = 1440;
        return (officeStartTime != -2 &&
                officeEndTime != -2) &&
                (officeStartTime >= 0 && officeStartTime < minutesInADay) &&
                (officeEndTime >= 0 && officeEndTime < minutesInADay);
    }

    public static boolean isValidUnlockDistance(int unlockDistance) {
        // Both ends are inclusive, so exactly nine values from -4 to 4 pass.
        return (unlockDistance >= -4 && unlockDistance <= 4);
    }

    public static boolean isSingleModeOfOperation(int modeOfOperation) {
        // Combined values such as 3 or 5 from encodeModeOfOperations return false.
        return ((modeOfOperation == 1) ||
                (modeOfOperation == 2) ||
                (modeOfOperation == 4));
    }
}
