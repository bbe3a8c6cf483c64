/*
 * Implements the SDK's service interfaces as a thin dispatcher. Each method creates a new API
 * object for one server operation, hands it the caller's input and KSServiceCallback, and starts
 * it at once. The class has no fields, so separate calls never share request state. Every method
 * returns void, so results come back only through the callback. For the zone-favourite and
 * authorized-user checks, guard failures fire that callback before the method returns. Most
 * operations start with execute(), but three start with clearUserData(): the zone-favourite,
 * authorized-user and validate-user operations.
 */
package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.KSServiceManagerInteractor;
import com.dallanex.kastlesdk.services.api.KSAdvanceSettingApi;
import com.dallanex.kastlesdk.services.api.KSAllegionKeyApi;
import com.dallanex.kastlesdk.services.api.KSAllegionLockTourApi;
import com.dallanex.kastlesdk.services.api.KSAttestHealthStatusAPI;
import com.dallanex.kastlesdk.services.api.KSAuditLockdataApi;
import com.dallanex.kastlesdk.services.api.KSAuthorizedReadersApi;
import com.dallanex.kastlesdk.services.api.KSBLEHeartbeatApi;
import com.dallanex.kastlesdk.services.api.KSBuildingEntryExitApi;
import com.dallanex.kastlesdk.services.api.KSBuildingEntryExitListApi;
import com.dallanex.kastlesdk.services.api.KSFetchRemoteReaders;
import com.dallanex.kastlesdk.services.api.KSFetchZoneDetailsAPI;
import com.dallanex.kastlesdk.services.api.KSGenerateTempPinApi;
import com.dallanex.kastlesdk.services.api.KSGetAppPreferenceApi;
import com.dallanex.kastlesdk.services.api.KSGetElevatorPreferencesApi;
import com.dallanex.kastlesdk.services.api.KSNonBleReadersApi;
import com.dallanex.kastlesdk.services.api.KSOfflineLockInfoApi;
import com.dallanex.kastlesdk.services.api.KSRefreshReadersAPI;
import com.dallanex.kastlesdk.services.api.KSRegisterUserWithOutPinApi;
import com.dallanex.kastlesdk.services.api.KSRegisterUserWithPinApi;
import com.dallanex.kastlesdk.services.api.KSRemoteUnlockApi;
import com.dallanex.kastlesdk.services.api.KSReportOfflineAccessApi;
import com.dallanex.kastlesdk.services.api.KSSetAwakeAppApi;
import com.dallanex.kastlesdk.services.api.KSSetElevatorPreferencesApi;
import com.dallanex.kastlesdk.services.api.KSSetUserSettingApi;
import com.dallanex.kastlesdk.services.api.KSUnregisterUserAPI;
import com.dallanex.kastlesdk.services.api.KSUpdateDeviceIdApi;
import com.dallanex.kastlesdk.services.api.KSValidateUserApi;
import com.dallanex.kastlesdk.services.api.KSValidateUserTokenAPI;
import com.dallanex.kastlesdk.services.api.KSZoneSettingPreferenceAPI;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAllegionKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAllegionLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

import java.util.List;

/**
 * This class is used to create API request as needed by app.
 */
public class KSServiceManagerImplementor implements KSServiceManagerInteractor,
    KSServiceManagerInternalInteractor {

  /**
   * The request model is passed through as-is; this layer performs no validation on any input.
   */
  @Override public void allegionKey(final KSAllegionKeyRequest allegionKeyRequest,
      KSServiceCallback ksServiceCallback) {
    new KSAllegionKeyApi(allegionKeyRequest, ksServiceCallback).execute();
  }

  @Override public void allegionLockTour(final KSAllegionLockTourRequest tourRequest,
      KSServiceCallback ksServiceCallback) {
    new KSAllegionLockTourApi(tourRequest, ksServiceCallback).execute();
  }

  @Override public void attestHealthStatus(final KSAttestHealthModel model,
      KSServiceCallback ksServiceCallback) {
    new KSAttestHealthStatusAPI(model, ksServiceCallback).execute();
  }

  /**
   * Separate from validateAuthorizedUser below, which checks the security token rather than
   * fetching readers.
   */
  @Override public void authorizedReaders(KSServiceCallback callback) {
    new KSAuthorizedReadersApi(callback).execute();
  }

  @Override public void bleHeartBeat(KSServiceCallback ksServiceCallback) {
    // Takes no input model; everything sent is assembled by the API object from the callback
    // alone.
    new KSBLEHeartbeatApi(ksServiceCallback).execute();
  }

  @Override
  public void buildingEntryExit(final KSBuildingEntryExit buildingEntryExit, final KSServiceCallback callback) {
    new KSBuildingEntryExitApi(buildingEntryExit, callback).execute();
  }

  @Override
  public void buildingEntryExitList(List<KSBuildingEntryExit> buildingEntryExitList,KSServiceCallback callback) {
    // The list is passed through unchanged, so handling of an empty or null list rests with the
    // API object.
    new KSBuildingEntryExitListApi(buildingEntryExitList,callback).execute();
  }

  @Override public void fetchRemoteReader(KSServiceCallback callback) {
    new KSFetchRemoteReaders(callback).execute();
  }

  @Override public void fetchZoneDetails(KSServiceCallback callback) {
    new KSFetchZoneDetailsAPI(callback).execute();
  }

  @Override public void generateTempPin(KSServiceCallback ksServiceCallback) {
    new KSGenerateTempPinApi(ksServiceCallback).execute();
  }

  @Override public void getAppPreferences(KSServiceCallback ksServiceCallback) {
    // Every call from here passes a fixed true as the second constructor argument.
    new KSGetAppPreferenceApi(ksServiceCallback, true).execute();
  }

  @Override public void getElevatorFloorPreferences(KSServiceCallback ksServiceCallback) {
    new KSGetElevatorPreferencesApi(ksServiceCallback).execute();
  }

  @Override public void makeZoneAsFavorite(KSZoneSettingsModel model,
      KSServiceCallback ksServiceCallback) {
    // Used for both favouriting and unfavouriting, since the model's isFavorite flag picks the
    // operation. The constructor only builds the request, so clearUserData is the call that
    // actually queues it.
    new KSZoneSettingPreferenceAPI(model , ksServiceCallback).clearUserData();
  }

  @Override public void nonBleReaders(KSServiceCallback callback) {
    new KSNonBleReadersApi(callback).execute();
  }

  @Override public void offlineLockInfo(final KSOfflineLockNetworkRequest request,
      KSServiceCallback callback) {
    new KSOfflineLockInfoApi(request, callback).execute();
  }

  @Override public void pushAuditLockData(final KSAuditLockDataRequest auditLockDataRequest,
      KSServiceCallback callback) {
    new KSAuditLockdataApi(auditLockDataRequest, callback).execute();
  }

  @Override public void refreshReaderData(KSServiceCallback ksServiceCallback) {
    new KSRefreshReadersAPI(ksServiceCallback).execute();
  }

  @Override public void registerUserWithPin(KSRegisterUserWithPin request,
      KSServiceCallback ksServiceCallback) {
    new KSRegisterUserWithPinApi(request, ksServiceCallback).execute();
  }

  /**
   * Marked deprecated, so callers get a compiler warning; registerUserWithPin is the other
   * registration route here.
   */
  @Deprecated @Override public void registerUserWithoutPin(KSRegisterUserWithOutPin request,
      final KSServiceCallback ksServiceCallback) {
    new KSRegisterUserWithOutPinApi(request, ksServiceCallback).execute();
  }

  @Override public void remoteUnlock(KSRemoteUnlock ksRemoteUnlock,
      KSServiceCallback ksServiceCallback) {
    new KSRemoteUnlockApi(ksRemoteUnlock, ksServiceCallback).execute();
  }

  @Override
  public void reportOfflineAccess(KSReportOfflineAccessRequest request, KSServiceCallback callback) {
    // This constructor takes the callback before the request, the reverse of the order used by its
    // neighbours.
    new KSReportOfflineAccessApi(callback, request).execute();
  }

  @Override public void saveAdvanceSetting(KSAdvanceSettingModel model,
      KSServiceCallback ksServiceCallback) {
    new KSAdvanceSettingApi(model, ksServiceCallback).execute();
  }

  /**
   * Building and floor are passed as two separate objects rather than one request model.
   */
  @Override public void saveElevatorFloorPreferences(KSElevatorBuilding building , KSElevatorFloor floor , KSServiceCallback ksServiceCallback) {
    new KSSetElevatorPreferencesApi(building , floor , ksServiceCallback).execute();
  }

  @Override public void saveUserSetting(final KSUserSettingModel userSettingModel,
      KSServiceCallback callback) {
    new KSSetUserSettingApi(userSettingModel, callback).execute();
  }

  @Override public void setAppAwake(KSServiceCallback callback) {
    new KSSetAwakeAppApi(callback).execute();
  }

  @Override public void unregisterUser(KSServiceCallback ksServiceCallback) {
    new KSUnregisterUserAPI(ksServiceCallback).execute();
  }

  @Override public void updateDeviceId(KSServiceCallback ksServiceCallback) {
    new KSUpdateDeviceIdApi(ksServiceCallback).execute();
  }

  @Override public void validateAuthorizedUser(KSServiceCallback ksServiceCallback) {
    // Runs the token check. With no stored token or no connection, the callback receives 9003 or
    // 9000 before this returns; otherwise the result comes from the queued GET's reply.
    new KSValidateUserTokenAPI(ksServiceCallback).clearUserData();
  }

  @Override public void validateUser(KSValidateUser request, KSServiceCallback ksServiceCallback) {
    // Started through clearUserData rather than execute, like the two calls above that also use
    // it.
    new KSValidateUserApi(request, ksServiceCallback).clearUserData();
  }


}
