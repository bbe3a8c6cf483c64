/*
 * Persists the SDK's per-device and per-user settings as key/value entries, one fixed key per
 * setting, through the typed static helpers of KSSharedPrefsUtil. The class holds no state of its
 * own. Each getter reads the store afresh and each setter writes it at once, so the last writer
 * wins and nothing is cached. When a key was never written or was cleared, getters return a fixed
 * default: an empty string, 0, false, or -1 for most timestamps, with a few exceptions noted at
 * their methods. A handful of methods do more than one read or write, such as merging alarm id
 * sets or updating a running BLE service's card details.
 */
package com.dallanex.kastlesdk.storage.preference;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

public class KSAppPreference {
    /**
     * Wipes the whole preference file, including every key used in this class, so every getter
     * returns its default afterwards. Returns false when there is no app context or the commit
     * fails.
     */
    public static boolean clearAppPreferences() {
        return KSSharedPrefsUtil.clear();
    }

    public static String getDeviceOsVersion() {
        return KSSharedPrefsUtil.getString("device_os_version_key", "");
    }

    /**
     * Like every string setter here, passing null removes the key, because SharedPreferences
     * treats a null string that way, so the matching getter then returns its empty-string default.
     */
    public static void setDeviceOsVersion(String value) {
        KSSharedPrefsUtil.putString("device_os_version_key", value);
    }

    public static String getAppVersion() {
        return KSSharedPrefsUtil.getString("app_version_key", "");
    }

    public static void setAppVersion(String deviceOsVersion) {
        KSSharedPrefsUtil.putString("app_version_key", deviceOsVersion);
    }

    public static String getSDKVersion() {
        return KSSharedPrefsUtil.getString("sdk_version_key", "");
    }

    public static void setSDKVersion(String deviceOsVersion) {
        KSSharedPrefsUtil.putString("sdk_version_key", deviceOsVersion);
    }

    public static String getCountryCode() {
        return KSSharedPrefsUtil.getString("country_code_key", "");
    }

    public static void setCountryCode(String country_code) {
        KSSharedPrefsUtil.putString("country_code_key", country_code);
    }

    public static String getMobileNumber() {
        return KSSharedPrefsUtil.getString("mobile_number_key", "");
    }

    public static void setMobileNumber(String country_code) {
        KSSharedPrefsUtil.putString("mobile_number_key", country_code);
    }

    /**
     * Reads a flag kept apart from the stored pin string. setPin never changes it, so isPinSet and
     * getPin can disagree unless both setters are called.
     */
    public static boolean isPinSet() {
        return KSSharedPrefsUtil.getBoolean("is_pin_set_key", false);
    }

    public static void setPinStatus(boolean pin_status) {
        KSSharedPrefsUtil.putBoolean("is_pin_set_key", pin_status);
    }

    public static int getMobileVerificationFlag() {
        return KSSharedPrefsUtil.getInt("mobile_verification_flag_key", 0);
    }

    public static void setMobileVerificationFlag(int mobile_verification_flag) {
        KSSharedPrefsUtil.putInt("mobile_verification_flag_key", mobile_verification_flag);
    }

    /**
     * Defaults to false, so a fresh install or a cleared file reads as not registered.
     */
    public static boolean isRegisterUser() {
        return KSSharedPrefsUtil.getBoolean("is_registered_user_key", false);
    }

    public static void setRegisteredUser(boolean registered_user) {
        KSSharedPrefsUtil.putBoolean("is_registered_user_key", registered_user);
    }

    public static String getEmailId() {
        return KSSharedPrefsUtil.getString("email_id_key", "");
    }

    public static void setEmailId(String email_id) {
        KSSharedPrefsUtil.putString("email_id_key", email_id);
    }

    public static String getFirstName() {
        return KSSharedPrefsUtil.getString("first_name_key", "");
    }

    public static void setFirstName(String first_name) {
        KSSharedPrefsUtil.putString("first_name_key", first_name);
    }

    public static String getLastName() {
        return KSSharedPrefsUtil.getString("last_name_key", "");
    }

    public static void setLastName(String last_name) {
        KSSharedPrefsUtil.putString("last_name_key", last_name);
    }

    public static String getProfileImageUrl() {
        return KSSharedPrefsUtil.getString("profile_image_url_key", "");
    }

    public static boolean isRemoteUnlockWithGeofenceEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_remote_unlock_with_geofence_key", false);
    }

    public static void setRemoteUnlockWithGeofenceEnabled(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("is_remote_unlock_with_geofence_key", enabled);
    }

    public static void setProfileImageUrl(String profile_image_url) {
        KSSharedPrefsUtil.putString("profile_image_url_key", profile_image_url);
    }

    public static boolean isRemoteUnlockWithoutGeofenceEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_remote_unlock_without_geofence_key", false);
    }

    public static void setRemoteUnlockWithoutGeofenceEnabled(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("is_remote_unlock_without_geofence_key", enabled);
    }

    /**
     * True when either the with-geofence or the without-geofence flag is set, and false only when
     * both are false or unset. The reader-group geofence flags further down are not consulted
     * here.
     */
    public static boolean isRemoteUnlockEnabled() {
        return isRemoteUnlockWithGeofenceEnabled() || isRemoteUnlockWithoutGeofenceEnabled();
    }

    /**
     * Reader major, minor and RSSI are stored as separate ints, each written by its own commit. A
     * reader that reads all three between two setter calls can therefore see a mix of old and new
     * values.
     */
    public static int getReaderMajor() {
        return KSSharedPrefsUtil.getInt("reader_major_key", 0);
    }

    public static void setReaderMajor(int reader_major) {
        KSSharedPrefsUtil.putInt("reader_major_key", reader_major);
    }

    public static int getReaderMinor() {
        return KSSharedPrefsUtil.getInt("reader_minor_key", 0);
    }

    public static void setReaderMinor(int reader_minor) {
        KSSharedPrefsUtil.putInt("reader_minor_key", reader_minor);
    }

    public static int getReaderRSSI() {
        return KSSharedPrefsUtil.getInt("reader_rssi_key", 0);
    }

    public static void setReaderRSSI(int reader_rssi) {
        KSSharedPrefsUtil.putInt("reader_rssi_key", reader_rssi);
    }

    /**
     * Returns 0 when no default building was saved, which a caller cannot tell apart from a stored
     * id of 0.
     */
    public static int getDefaultBuildingID() {
        return KSSharedPrefsUtil.getInt("default_building_key", 0);
    }

    public static void setDefaultBuildingId(int reader_rssi) {
        KSSharedPrefsUtil.putInt("default_building_key", reader_rssi);
    }

    public static String getDeviceCallibration() {
        return KSSharedPrefsUtil.getString("device_callibration_key", "");
    }

    public static void setDeviceCallibration(String device_callibration) {
        KSSharedPrefsUtil.putString("device_callibration_key", device_callibration);
    }

    public static String getSecurityToken() {
        return KSSharedPrefsUtil.getString("security_token_key", "");
    }

    public static void setSecurityToken(String security_token) {
        KSSharedPrefsUtil.putString("security_token_key", security_token);
    }

    public static String getFCMToken() {
        return KSSharedPrefsUtil.getString("fcm_token_key", "");
    }

    public static void setFCMToken(String fcm_token) {
        KSSharedPrefsUtil.putString("fcm_token_key", fcm_token);
    }

    public static boolean getEMCEnabled() {
        return KSSharedPrefsUtil.getBoolean("emcenabled_key", false);
    }

    public static void setEMCEnabled(boolean emc_enabled) {
        KSSharedPrefsUtil.putBoolean("emcenabled_key", emc_enabled);
    }

    public static boolean isGlimpseEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_glimpse_enabled_key", false);
    }

    public static void setGlimpseEnabled(boolean glimpse_enabled) {
        KSSharedPrefsUtil.putBoolean("is_glimpse_enabled_key", glimpse_enabled);
    }

    public static int getInstId() {
        return KSSharedPrefsUtil.getInt("instid_key", 0);
    }

    public static void setInstId(int inst_id) {
        KSSharedPrefsUtil.putInt("instid_key", inst_id);
    }

    public static boolean getInstAlertEnabled() {
        return KSSharedPrefsUtil.getBoolean("inst_alert_enabled_key", false);
    }

    public static void setInstAlertEnabled(boolean inst_alert_enabled) {
        KSSharedPrefsUtil.putBoolean("inst_alert_enabled_key", inst_alert_enabled);
    }

    public static String getVirtualCard() {
        return KSSharedPrefsUtil.getString("virtual_card_key", "");
    }

    /**
     * Updates the in-memory card details first, and only while the BLE service runs, so that the
     * model held by a running service matches the persisted value. The value is written to
     * preferences in every case.
     */
    public static void setVirtualCard(String virtualCard) {
        KSBLEServiceDataModel serviceDataModel = KSBLEServiceDataModel.getInstance();
        if (serviceDataModel.isBLEServiceRunning()) {
            KSCardDetailsNetworkData cardDetails = serviceDataModel.getCardDetails();
            // Card details can be null even while the service runs; in that case only the stored
            // copy changes.
            if (cardDetails != null) {
                cardDetails.setVirtualCard(virtualCard);
            }
        }
        KSSharedPrefsUtil.putString("virtual_card_key", virtualCard);
    }

    public static String getExternalNumber() {
        return KSSharedPrefsUtil.getString("external_number", "");
    }

    public static void setExternalNumber(String external_number) {
        KSSharedPrefsUtil.putString("external_number", external_number);
    }

    /**
     * Replaces any earlier set stored under geofence_id; a null set removes the key.
     */
    public static void setGeofenceId(Set<String> geofenceId) {
        KSSharedPrefsUtil.putStringSet("geofence_id", geofenceId);
    }

    /**
     * Never null: an absent key or a missing context yields a fresh empty set. A stored set is the
     * preferences' own instance, so copy it before changing it, as removeMorningAlarmId does.
     */
    public static Set<String> getGeofenceId() {
        return KSSharedPrefsUtil.getStringSet("geofence_id");
    }

    public static boolean isEnterpriseTypeResidential() {
        return KSSharedPrefsUtil.getBoolean("is_enterprise_type_residential_key", false);
    }

    /**
     * Takes only the residential flag. False means not residential, which is also what an unset
     * key reads as.
     */
    public static void setEnterpriseType(boolean is_enterprise_type_residential) {
        KSSharedPrefsUtil.putBoolean("is_enterprise_type_residential_key", is_enterprise_type_residential);
    }

    public static boolean isHandfreeSupportedForResidential() {
        return KSSharedPrefsUtil.getBoolean("enterprise_residential_hands_free_process_key", false);
    }

    public static void setHandsfreeSupportedForResidential(boolean is_enterprise_hands_free_process_key) {
        KSSharedPrefsUtil.putBoolean("enterprise_residential_hands_free_process_key", is_enterprise_hands_free_process_key);
    }

    /**
     * Each of the CMS strings below (credentials id, id token, access token, subscription key,
     * integration id) reads an empty string until its save method runs. A caller therefore cannot
     * tell an unsaved value from a saved empty one.
     */
    public static String getAllegionCredentialsID() {
        return KSSharedPrefsUtil.getString("allegion_cms_credentials_id_key", "");
    }

    public static void saveAllegionCredentialsID(String allegion_credentials_id) {
        KSSharedPrefsUtil.putString("allegion_cms_credentials_id_key", allegion_credentials_id);
    }

    public static String getAllegionIdToken() {
        return KSSharedPrefsUtil.getString("allegion_cms_id_token_key", "");
    }

    public static void saveAllegionIdToken(String idToken) {
        KSSharedPrefsUtil.putString("allegion_cms_id_token_key", idToken);
    }

    public static String getAllegionAccessToken() {
        return KSSharedPrefsUtil.getString("allegion_cms_access_token_key", "");
    }

    public static void saveAllegionAccessToken(String accessToken) {
        KSSharedPrefsUtil.putString("allegion_cms_access_token_key", accessToken);
    }

    public static String getAllegionSubscriptionKey() {
        return KSSharedPrefsUtil.getString("allegion_cms_subscription_key", "");
    }

    public static void saveAllegionSubscriptionKey(String sub_key) {
        KSSharedPrefsUtil.putString("allegion_cms_subscription_key", sub_key);
    }

    public static String getAllegionIntegrationID() {
        return KSSharedPrefsUtil.getString("allegion_cms_integration_id_key", "");
    }

    public static void saveAllegionIntegrationID(String sub_key) {
        KSSharedPrefsUtil.putString("allegion_cms_integration_id_key", sub_key);
    }

    /**
     * The user enterprise flag and the enterprise flag live under two separate keys, so writing
     * one leaves the other unchanged. Both read 0 when unset.
     */
    public static int getUserEnterpriseFlag() {
        return KSSharedPrefsUtil.getInt("user_enterprise_flag_key", 0);
    }

    public static void saveUserEnterpriseFlag(int flag) {
        KSSharedPrefsUtil.putInt("user_enterprise_flag_key", flag);
    }

    public static int getEnterpriseFlag() {
        return KSSharedPrefsUtil.getInt("enterprise_flag_key", 0);
    }

    public static void setEnterpriseFlag(int flag) {
        KSSharedPrefsUtil.putInt("enterprise_flag_key", flag);
    }

    public static boolean isAllegionEnrollmentFlag() {
        return KSSharedPrefsUtil.getBoolean("allegion_enrollment_flag_key", false);
    }

    public static void setAllegionEnrollmentFlag(boolean allegion_enrollment_flag) {
        KSSharedPrefsUtil.putBoolean("allegion_enrollment_flag_key", allegion_enrollment_flag);
    }

    public static String getUserType() {
        return KSSharedPrefsUtil.getString("user_type_key", "");
    }

    public static void setUserType(String userType) {
        KSSharedPrefsUtil.putString("user_type_key", userType);
    }

    public static int getEnterpriseID() {
        return KSSharedPrefsUtil.getInt("enterprise_id_key", 0);
    }

    public static void setEnterpriseID(int enterprise_id) {
        KSSharedPrefsUtil.putInt("enterprise_id_key", enterprise_id);
    }

    public static String getEnterpriseName() {
        return KSSharedPrefsUtil.getString("enterprise_name_key", "");
    }

    public static void setEnterpriseName(String enterprise_name) {
        KSSharedPrefsUtil.putString("enterprise_name_key", enterprise_name);
    }

    public static String getBuildingNumber() {
        return KSSharedPrefsUtil.getString("building_number_key", "");
    }

    public static void setBuildingNumber(String building_number) {
        KSSharedPrefsUtil.putString("building_number_key", building_number);
    }

    public static String getPin() {
        return KSSharedPrefsUtil.getString("pin_key", "");
    }

    public static void setPin(String pin) {
        KSSharedPrefsUtil.putString("pin_key", pin);
    }

    public static String getCardId() {
        return KSSharedPrefsUtil.getString("card_id", "");
    }

    public static void setCardId(String card_id) {
        KSSharedPrefsUtil.putString("card_id", card_id);
    }

    /**
     * -1 means the refresh time was never stored or the file was cleared. Any stored value comes
     * from setReaderRefreshTime as epoch milliseconds.
     */
    public static long getReadersRefreshTime() {
        return KSSharedPrefsUtil.getLong("readerlist_update_key", -1L);
    }

    public static void setReaderRefreshTime() {
        /* Current time with hour, minute and millisecond fields reset */
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Takes no argument. The stamp always comes from the device clock at the moment of the
        // call, in the default time zone.
        KSSharedPrefsUtil.putLong("readerlist_update_key", calendar.getTimeInMillis());
    }

    /**
     * The geofence entry and exit times default to -1 when unset. The setters store the long
     * exactly as passed, so its unit is whatever the caller uses.
     */
    public static long getGeofenceEntryTime() {
        return KSSharedPrefsUtil.getLong("geofence_entry_time", -1L);
    }

    public static void setGeofenceEntryTime(long geofence_entry_time) {
        KSSharedPrefsUtil.putLong("geofence_entry_time", geofence_entry_time);
    }

    public static long getGeofenceExitTime() {
        return KSSharedPrefsUtil.getLong("geofence_exit_time", -1L);
    }

    public static void setGeofenceExitTime(long geofence_exit_time) {
        KSSharedPrefsUtil.putLong("geofence_exit_time", geofence_exit_time);
    }

    public static boolean isGeofenceCreated() {
        return KSSharedPrefsUtil.getBoolean("is_geofence_created", false);
    }

    public static void setGeofenceCreated(boolean is_geofence_created) {
        KSSharedPrefsUtil.putBoolean("is_geofence_created", is_geofence_created);
    }

    public static boolean getIsIc() {
        return KSSharedPrefsUtil.getBoolean("isic_key", false);
    }

    public static void setIsIc(boolean is_ic) {
        KSSharedPrefsUtil.putBoolean("isic_key", is_ic);
    }

    /**
     * Reads the same key that setTouchlessElevatorSubscriptionEnabled writes.
     */
    public static boolean isTouchlessSubscriptionEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_touchless_elevator_subscription_enabled_key", false);
    }

    public static void setTouchlessElevatorSubscriptionEnabled(boolean is_touchless_elevator_enabled) {
        KSSharedPrefsUtil.putBoolean("is_touchless_elevator_subscription_enabled_key", is_touchless_elevator_enabled);
    }

    public static boolean getGeofenceBasedRemoteUnlockOnReaderGroup() {
        return KSSharedPrefsUtil.getBoolean("geo_fence_based_remote_unlock_on_reader_group", false);
    }

    public static void setGeofenceBasedRemoteUnlockOnReaderGroup(boolean is_enabled) {
        KSSharedPrefsUtil.putBoolean("geo_fence_based_remote_unlock_on_reader_group", is_enabled);
    }

    public static boolean getNonGeofenceBasedRemoteUnlockOnReaderGroup() {
        return KSSharedPrefsUtil.getBoolean("non_geo_fence_based_remote_unlock_on_reader_group", false);
    }

    public static void setNonGeofenceBasedRemoteUnlockOnReaderGroup(boolean is_enabled) {
        KSSharedPrefsUtil.putBoolean("non_geo_fence_based_remote_unlock_on_reader_group", is_enabled);
    }

    public static boolean isAllegion2LocksSupported() {
        return KSSharedPrefsUtil.getBoolean("allegion_2_locks_supported_flag_key", false);
    }

    public static void saveAllegion2LockSupported(boolean value) {
        KSSharedPrefsUtil.putBoolean("allegion_2_locks_supported_flag_key", value);
    }

    /**
     * Both the enterprise mode and the user mode of operation default to 1 rather than 0 when
     * unset.
     */
    public static int getEnterpriseModeOfOperation() {
        return KSSharedPrefsUtil.getInt("enterprise_mode_of_operation", 1);
    }

    public static void setEnterpriseModeOfOperation(int mode) {
        KSSharedPrefsUtil.putInt("enterprise_mode_of_operation", mode);
    }

    public static int getUserModeOfOperation() {
        return KSSharedPrefsUtil.getInt("mode_of_operation", 1);
    }

    public static String getAttestHealthStatusCurrentStatus() {
        return KSSharedPrefsUtil.getString("attest_health_submission_status_key", "");
    }

    public static void setAttestHealthStatusCurrentStatus(String current_status) {
        KSSharedPrefsUtil.putString("attest_health_submission_status_key", current_status);
    }

    public static void setAlreadyInGeoFence(boolean is_already_in_geofence) {
        KSSharedPrefsUtil.putBoolean("is_already_in_geofence", is_already_in_geofence);
    }

    public static boolean isAleradyInGeofence() {
        return KSSharedPrefsUtil.getBoolean("is_already_in_geofence", false);
    }

    /**
     * Defaults to false, so after clearAppPreferences no PKOC key sync is reported as pending.
     */
    public static boolean isPKOCKeySyncingPending() {
        return KSSharedPrefsUtil.getBoolean("is_pkoc_key_syncing_pending_key", false);
    }

    public static void setPKOCKeySyncingPending(boolean is_pkoc_key_syncing_pending) {
        KSSharedPrefsUtil.putBoolean("is_pkoc_key_syncing_pending_key", is_pkoc_key_syncing_pending);
    }

    /**
     * Kept as one opaque string. This class neither parses nor checks it, so its format is
     * whatever the writer chose.
     */
    public static String getElevatorReaderProcessingListContent() {
        return KSSharedPrefsUtil.getString("elevator_reader_processing_list_key", "");
    }

    public static void setElevatorReaderProcessingListContent(String content) {
        KSSharedPrefsUtil.putString("elevator_reader_processing_list_key", content);
    }

    /**
     * Stored as given; nothing here checks that the string parses as a UUID.
     */
    public static String getServiceUUID() {
        return KSSharedPrefsUtil.getString("service_uuid", "");
    }

    public static void setServiceUUID(String service_uuid) {
        KSSharedPrefsUtil.putString("service_uuid", service_uuid);
    }

    /**
     * Alias of getFCMToken: both read the same key, so setFCMToken is the way to change this
     * value.
     */
    public static String getDeviceRegistrationId() {
        return getFCMToken();
    }

    public static boolean isBLEServiceForceStoped() {
        return KSSharedPrefsUtil.getBoolean("is_ble_service_force_stopped", false);
    }

    public static void saveBLEServiceForceStopFlag(boolean value) {
        KSSharedPrefsUtil.putBoolean("is_ble_service_force_stopped", value);
    }

    /**
     * Handled like the elevator list, as one opaque string with an empty default.
     */
    public static String getBuildingEntryExitAPIFailureListContent() {
        return KSSharedPrefsUtil.getString("building_entry_exit_list_key", "");
    }

    public static void setBuildingEntryExitAPIFailureListContent(String content) {
        KSSharedPrefsUtil.putString("building_entry_exit_list_key", content);
    }

    /**
     * Writes an empty string instead of removing the key. Since the getter's default is also
     * empty, a cleared list and a never-written one read the same.
     */
    public static void clearBuildingEntryExitAPIFailureListContent() {
        KSSharedPrefsUtil.putString("building_entry_exit_list_key", "");
    }

    /**
     * Defaults to 0, unlike the -1 used by the other stored times.
     */
    public static long getLastRetryTimeOfBuildingEntryExitListAPI() {
        return KSSharedPrefsUtil.getLong("building_entry_exit_list_api", 0L);
    }

    public static void saveLastRetryTimeOfBuildingEntryExitListAPI(long lastRetryTime) {
        KSSharedPrefsUtil.putLong("building_entry_exit_list_api", lastRetryTime);
    }

    /**
     * When the argument has at least one element, merges the given ids into the stored set instead
     * of replacing it. A null or empty argument is written as is: an empty set replaces the stored
     * set and drops every saved id, and null removes the key, which getMorningAlarmIds then reads
     * as an empty set.
     */
    public static void saveOrUpdateMorningAlarmIds(Set<String> morningAlarmIds) {
        if (morningAlarmIds != null && morningAlarmIds.size() != 0) {
            Set<String> existingMorningAlarmIds = getMorningAlarmIds();
            /* Check for already existing morning alarm ids */
            if (existingMorningAlarmIds != null) {
                /* Copy, since the set returned by SharedPreferences must not be modified */
                Set<String> updatedMorningAlarmIds = new LinkedHashSet<>(existingMorningAlarmIds);
                // Example: a stored set {a, b} plus the argument {b, c} gives {a, b, c}; b is kept
                // once because the result is a set.
                updatedMorningAlarmIds.addAll(morningAlarmIds);
                KSSharedPrefsUtil.putStringSet("morning_alarm_ids_key", updatedMorningAlarmIds);
            } else {
                KSSharedPrefsUtil.putStringSet("morning_alarm_ids_key", morningAlarmIds);
            }
        } else {
            KSSharedPrefsUtil.putStringSet("morning_alarm_ids_key", morningAlarmIds);
        }
    }

    public static Set<String> getMorningAlarmIds() {
        return KSSharedPrefsUtil.getStringSet("morning_alarm_ids_key");
    }

    /**
     * Rewrites the set without the given id. An id that is not present, or null, leaves the
     * contents unchanged, but the set is still written back.
     */
    public static void removeMorningAlarmId(String morningAlarmId) {
        Set<String> morningAlarmIds = getMorningAlarmIds();
        if (morningAlarmIds != null) {
            /* Copy, since the set returned by SharedPreferences must not be modified */
            Set<String> updatedMorningAlarmIds = new LinkedHashSet<>(morningAlarmIds);
            updatedMorningAlarmIds.remove(morningAlarmId);
            KSSharedPrefsUtil.putStringSet("morning_alarm_ids_key", updatedMorningAlarmIds);
        }
    }

    public static int getCurrentProcessingReaderId() {
        return KSSharedPrefsUtil.getInt("recent_processing_reader_id", 0);
    }

    public static void saveCurrentProcessingReaderId(int id) {
        KSSharedPrefsUtil.putInt("recent_processing_reader_id", id);
    }

    /**
     * Same opaque-string handling as getElevatorReaderProcessingListContent.
     */
    public static String getHandsFreeEnableInstIdList() {
        return KSSharedPrefsUtil.getString("hand_wave_support_inst_ids_string", "");
    }

    public static void setHandsFreeEnableInstIdList(String str) {
        KSSharedPrefsUtil.putString("hand_wave_support_inst_ids_string", str);
    }

    /**
     * Returns a boxed value but never null: an unset or cleared id reads as 0.
     */
    public static Integer getSelectedDestinationFloorId() {
        return Integer.valueOf(KSSharedPrefsUtil.getInt("elevator_destination_floor_id", 0));
    }

    public static void saveSelectedDestinationFloorId(Integer id) {
        // A null id throws NullPointerException here during unboxing, before anything is written.
        KSSharedPrefsUtil.putInt("elevator_destination_floor_id", id.intValue());
    }

    public static void clearSelectedDestinationFloorId() {
        // Removes the key instead of writing 0, though getSelectedDestinationFloorId reads both
        // cases the same way.
        KSSharedPrefsUtil.remove("elevator_destination_floor_id");
    }
}
