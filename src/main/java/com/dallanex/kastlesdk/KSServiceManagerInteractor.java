/*
 * Server operations the host app calls: registering users with or without a PIN, validating and
 * unregistering them, looking up readers and zones, remote unlock, temporary PINs, and reading or
 * saving app, user, advanced and elevator floor preferences. Every method returns nothing and
 * reports only through the KSServiceCallback it is given, so a caller must wait for that callback
 * for any result.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

/**
 * Server calls the host app makes; each answers through its KSServiceCallback.
 */
public interface KSServiceManagerInteractor {
    void fetchRemoteReader(KSServiceCallback callback);
    void fetchZoneDetails(KSServiceCallback callback);
    void generateTempPin(KSServiceCallback ksServiceCallback);
    void getAppPreferences(KSServiceCallback ksServiceCallback);
    void getElevatorFloorPreferences(KSServiceCallback ksServiceCallback);
    /**
     * Takes the whole zone settings model, not just an identifier.
     */
    void makeZoneAsFavorite(KSZoneSettingsModel model, KSServiceCallback ksServiceCallback);
    void nonBleReaders(KSServiceCallback callback);
    void refreshReaderData(KSServiceCallback ksServiceCallback);
    void registerUserWithPin(KSRegisterUserWithPin request, KSServiceCallback ksServiceCallback);
    void registerUserWithoutPin(KSRegisterUserWithOutPin request, KSServiceCallback ksServiceCallback);
    void remoteUnlock(KSRemoteUnlock ksRemoteUnlock, KSServiceCallback ksServiceCallback);
    void saveAdvanceSetting(KSAdvanceSettingModel model, KSServiceCallback ksServiceCallback);
    /**
     * The building and the floor are passed as separate models.
     */
    void saveElevatorFloorPreferences(KSElevatorBuilding building, KSElevatorFloor floor, KSServiceCallback ksServiceCallback);
    void saveUserSetting(KSUserSettingModel userSettingModel, KSServiceCallback callback);
    void unregisterUser(KSServiceCallback ksServiceCallback);
    /**
     * Unlike validateUser, takes no request model, only the callback.
     */
    void validateAuthorizedUser(KSServiceCallback ksServiceCallback);
    void validateUser(KSValidateUser request, KSServiceCallback ksServiceCallback);
}
