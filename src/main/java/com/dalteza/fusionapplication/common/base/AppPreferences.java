package com.dalteza.fusionapplication.common.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.AppConfiguration;
import com.dalteza.fusionapplication.data.policy.Policies;
import com.dalteza.fusionapplication.externalrequest.NotificationStoreWrapper;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsState;
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel;
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Wraps several named SharedPreferences files and one encrypted file. Objects are stored as Gson
 * JSON strings. Reads return null when a key is missing, blank or cannot be parsed.
 */
public class AppPreferences {

    /**
     * Some constants are file names and the rest are keys within a file. Changing any of them
     * leaves data already written under the old name unreadable.
     */
    private final String GALLAGHER = "GallagherPreferences";
    private final String GALLAGHER_AUTO_ACCESS = "GALLAGHER_AUTO_ACCESS";
    private final String GALLAGHER_BLE_SENSITIVITY = "GALLAGHER_BLE_SENSITIVITY";
    private final String GALLAGHER_BLE_BG = "GALLAGHER_BLE_BG";
    private final String GALLAGHER_NFC = "GALLAGHER_NFC";
    private final String IS_LAST_STEP_OF_REGISTRATION = "IS_LAST_STEP_OF_REGISTRATION";
    private final String REGISTRATION_DYNAMIC_LINK_STATUS = "REGISTRATION_DYNAMIC_LINK_STATUS";
    private final String USER_IN_REGISTRATION = "USER_IN_REGISTRATION";
    private final String PROXY_AUTO_SCANNING = "PROXY_AUTO_SCANNING";
    private final String NOTIFICATIONS_KEY = "NOTIFICATIONS_KEY";
    private final String COMFY_TAB_POSITION_KEY = "COMFY_TAB_POSITION_KEY";
    private final String CONFIG_ALL = "CONFIG_ALL";
    private final String TSR_INTEGRATION = "tsr_integration";
    private final String CONFIG = "CONFIG";
    private final String TENANCY_PIN = "TENANCY_PIN";
    private final String HTTP_MONITORING = "HTTP_MONITORING";
    private final String CATEGORY_WARNING = "CATEGORY_WARNING";
    private final String SOFT_UPDATE = "soft_update";
    private final String EDITOR = "CBRE_GENERAL_EDITOR";
    private final String CARD = "CardPreferences";
    private final String TIPS = "TipsPreferences";
    private final String USER_PROFILE = "UserProfile";
    private final String BUILDING = "BUILDING_EDITOR";
    private final String COFFEE = "CoffeeData";
    private final String THEME = "THEME_EDITOR";
    private final String AUTH = "AUTH_EDITOR";
    private final String MENU = "APP_MENU_DATA";
    private final String UUID_EDITOR = "app_uuid";
    private final String UUID = "uuid";
    private final String CLIENT_ID = "clientId";

    private final Context context;

    public AppPreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads back values written with putGeneralObject, which all live in the EDITOR file.
     */
    private Object getGeneralObject(String key, Class cls, String defaultVal) {

        return getObject(EDITOR, key, cls, defaultVal);
    }

    private Object getObject(String editor, String key, Class cls, String defaultVal) {

        Object value = null;

        SharedPreferences prefs = getPrefs(editor);

        // defaultVal is raw JSON that is parsed like a stored value when the key is absent; it is
        // not returned as is.
        String json = prefs.getString(key, defaultVal);

        try {
            if (ValidationUtils.isNotBlank(json)) {
                Gson gson = new Gson();
                value = gson.fromJson(json, cls);
            }
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        return value;

    }

    /**
     * Takes a full generic Type, so list elements can be built as their real class, for example
     * List<MenuModel>, which a Class object cannot express.
     */
    private Object getObjectOfType(String editor, String key, Type type, String defaultVal) {

        Object value = null;

        SharedPreferences prefs = getPrefs(editor);

        String json = prefs.getString(key, defaultVal);

        try {
            if (ValidationUtils.isNotBlank(json)) {
                Gson gson = new Gson();
                value = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        return value;

    }

    private SharedPreferences getPrefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Failures to open the encrypted store are logged and swallowed, so the key may remain.
     */
    private void removeSecure(String key){

        try {
            SharedPreferences prefs = getSecurePrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        } catch (GeneralSecurityException | IOException e) {
            Timber.e(e);
        }

    }

    private void putBooleanIn(String editor, String key, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences(editor, Context.MODE_PRIVATE);

        SharedPreferences.Editor myEdit = prefs.edit();

        myEdit.putBoolean(key, value);
        myEdit.apply();

    }

    private void putGeneralBoolean(String key, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences(EDITOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = prefs.edit();

        myEdit.putBoolean(key, value);
        myEdit.apply();

    }

    private boolean getBooleanIn(String editor, String key, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences(editor, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, value);

    }

    /**
     * Failures are logged and swallowed, so the value may not be written and the caller is not
     * told.
     */
    private void putSecureString(String key, String value) {

        try {
            SharedPreferences prefs = getSecurePrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (GeneralSecurityException | IOException e) {
            Timber.e(e);
        }

    }

    private boolean getGeneralBoolean(String key, boolean defaultVal) {

        SharedPreferences prefs = context.getSharedPreferences(EDITOR, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, defaultVal);

    }

    /**
     * Returns null both when the key is absent and when the encrypted store cannot be opened.
     */
    private String getSecureString(String key){

        String result = null;

        try {
            SharedPreferences prefs = getSecurePrefs();
            result = prefs.getString(key, null);
        } catch (GeneralSecurityException | IOException e) {
            Timber.e(e);
        }

        return result;

    }

    /**
     * Opens the encrypted file "EncryptedPreferences". Names use deterministic AES256-SIV so
     * lookups by key work, and values use AES256-GCM. The file name and key scheme must stay fixed
     * or earlier entries become unreadable.
     */
    private SharedPreferences getSecurePrefs() throws IOException, GeneralSecurityException {

        MasterKey.Builder builder = new MasterKey.Builder(context);
        builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);

        return EncryptedSharedPreferences.create(
                context,
                "EncryptedPreferences",
                builder.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );

    }

    private void putGeneralObject(String key, Object value) {
        putObject(EDITOR, key, value);
    }

    /**
     * Every value is stored as JSON, primitives included. A String abc is stored with its quotes,
     * and null is stored as the text null. apply() writes asynchronously.
     */
    private void putObject(String editor, String key, Object value) {

        SharedPreferences prefs = context.getSharedPreferences(editor, Context.MODE_PRIVATE);

        SharedPreferences.Editor myEdit = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(value);

        myEdit.putString(key, json);
        myEdit.apply();

    }

    public boolean isLastStepOfRegistration() {
        return getGeneralBoolean(IS_LAST_STEP_OF_REGISTRATION, false);
    }

    /**
     * Values in this file are JSON strings written by putObject. Reading them with getBooleanIn
     * would throw ClassCastException.
     */
    public void setGallagherBleSensitivity(double value) {
        putObject(GALLAGHER, GALLAGHER_BLE_SENSITIVITY, value);
    }

    public boolean isRegistrationDynamicLink() {
        return getGeneralBoolean(REGISTRATION_DYNAMIC_LINK_STATUS, false);
    }

    public void setGallagherNfc(boolean value) {
        putObject(GALLAGHER, GALLAGHER_NFC, value);
    }

    public DallanexUtils.ResetPinState getResetPinState() {

        // Keys built from class simple names change if the class is renamed, which strands values
        // stored under the old name.
        return (DallanexUtils.ResetPinState) getGeneralObject(DallanexUtils.ResetPinState.class.getSimpleName(), DallanexUtils.ResetPinState.class, null);

    }

    /**
     * Flags are stored as JSON and read back by isFlagEnabled and getFlag, not by
     * getGeneralBoolean.
     */
    public void putFlag(boolean value, String key) {
        putGeneralObject(key, value);
    }

    public DallanexUserModel getDallanexUser() {
        return (DallanexUserModel) getGeneralObject(DallanexUserModel.class.getSimpleName(), DallanexUserModel.class, null);
    }

    public void setProxyAutoScanning(boolean value) {
        putGeneralBoolean(PROXY_AUTO_SCANNING, value);
    }

    public NotificationStoreWrapper getNotifications() {
        return (NotificationStoreWrapper) getGeneralObject(NOTIFICATIONS_KEY, NotificationStoreWrapper.class, null);
    }

    public void setClientId(String id) {
        putSecureString(CLIENT_ID, id);
    }

    public void setSoftUpdate(String softUpdate) {
        putGeneralObject(SOFT_UPDATE, softUpdate);
    }

    public void markTipsShown(String element) {
        putBooleanIn(TIPS, element, true);
    }

    /**
     * The list is turned into a JSON string and then encoded again by putGeneralObject.
     * getConfigAll undoes both layers.
     */
    public void setConfigAll(ArrayList list) {

        Gson gson = new Gson();
        String jsonString = gson.toJson(list);

        putGeneralObject(CONFIG_ALL, jsonString);
    }

    /**
     * A flag that was never set, or cannot be parsed, counts as enabled. getFlag returns null in
     * that case instead.
     */
    public boolean isFlagEnabled(String flag) {
        Boolean response = (Boolean) getGeneralObject(flag, Boolean.class, null);
        if(response == null) return true;
        return response;
    }

    public void setConfig(AppConfiguration configuration) {
        putGeneralObject(CONFIG, configuration);
    }

    public Policies getPolicies() {
        return (Policies) getGeneralObject(Policies.class.getSimpleName(), Policies.class, null);
    }

    /**
     * Defaults to true when never set, unlike the other booleans in the general file, which
     * default to false.
     */
    public boolean isProxyAutoScanning() {
        return getGeneralBoolean(PROXY_AUTO_SCANNING, true);
    }

    public String getClientId() {
        return getSecureString(CLIENT_ID);
    }

    public String getSoftUpdate() {
        return (String) getGeneralObject(SOFT_UPDATE, String.class, "");
    }

    public String getTsrIntegration() {
        return (String) getGeneralObject(TSR_INTEGRATION, String.class, "");
    }

    public boolean hasTenancyPin() {
        return getGeneralBoolean(TENANCY_PIN, false);
    }

    ThemeModel getTheme() {
        return (ThemeModel) getObject(THEME, ThemeModel.class.getSimpleName(), ThemeModel.class, null);
    }

    public UserModel getUserProfile() {
        return (UserModel) getObject(USER_PROFILE, UserModel.class.getSimpleName(), UserModel.class, null);
    }

    /**
     * A stored configuration that cannot be parsed counts as absent.
     */
    public boolean hasConfig() {
        return getConfig() != null;
    }

    /**
     * Any failure opening the encrypted store reads as "key not present".
     */
    public boolean hasSecureKey(String key) {
        boolean result = false;
        try {
            result = getSecurePrefs().contains(key);
        } catch (Exception e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Checks only the plain profile file, independent of the encrypted user entry.
     */
    public boolean hasUserProfileStored() {
        SharedPreferences prefs = context.getSharedPreferences(USER_PROFILE, Context.MODE_PRIVATE);
        return prefs != null && prefs.contains(UserModel.class.getSimpleName());
    }

    public Boolean getFlag(String flag) {
        return (Boolean) getGeneralObject(flag, Boolean.class, null);
    }

    public boolean hasSeenTip(String element) {
        return getBooleanIn(TIPS, element, false);
    }

    public void setFlag(String key, boolean value) {
        putGeneralObject(key, value);
    }

    void saveMenuItems(List items) {
        // The file name is also used as the key.
        putObject(MENU, MENU, items);
    }

    /**
     * Clears the general, building, theme, profile, coffee and auth files. The encrypted, menu,
     * uuid, card, tips and remaining files are left as they are.
     */
    public void clearAll() {

        SharedPreferences prefs;

        prefs = getPrefs(EDITOR);
        prefs.edit().clear().apply();

        prefs = getPrefs(BUILDING);
        prefs.edit().clear().apply();

        prefs = getPrefs(THEME);
        prefs.edit().clear().apply();

        prefs = getPrefs(USER_PROFILE);
        prefs.edit().clear().apply();

        prefs = getPrefs(COFFEE);
        prefs.edit().clear().apply();

        prefs = getPrefs(AUTH);
        prefs.edit().clear().apply();

    }

    public void saveUuid(String uuid) {
        putObject(UUID_EDITOR, UUID, uuid);
    }

    void removeUser() {
        removeSecure(UserModel.class.getSimpleName());
    }

    void saveAuth(AuthModel auth) {
        putObject(AUTH, AuthModel.class.getSimpleName(), auth);
    }

    /**
     * commit() instead of apply(), so the profile file is already empty on disk when this returns.
     */
    @SuppressLint("ApplySharedPref")
    public void clearUserProfile() {
        getPrefs(USER_PROFILE).edit().clear().commit();
    }

    public ArrayList getConfigAll() {

        // The anonymous TypeToken keeps the element type, so Gson builds AppConfiguration objects
        // rather than maps.
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<AppConfiguration>>() {
        }.getType();

        // The first decode yields the inner JSON text, or null if nothing is stored. In that case
        // Gson returns null and so does this method.
        String string = (String) getGeneralObject(CONFIG_ALL, String.class, "");

        Gson gson = new Gson();

        return (ArrayList) gson.fromJson(string, listType);

    }

    List getMenuItems() {

        // Returns null when no menu has been saved or the stored JSON does not parse.
        Type listType = new com.google.gson.reflect.TypeToken<List<MenuModel>>() {}.getType();

        return (List) getObjectOfType(MENU, MENU, listType, null);
    }

    void saveBuildingData(BuildingDataModel data) {
        putObject(BUILDING, BuildingDataModel.class.getSimpleName(), data);
    }

    public String getUuid() {

        String uuid = (String)getObject(UUID_EDITOR, UUID, String.class, null);

        // Never returns null; "" means no id is stored.
        return uuid == null ? "" : uuid;

    }

    public void setComfyTabPosition(int position) {
        putGeneralObject(COMFY_TAB_POSITION_KEY, position);
    }

    public AuthModel getAuth() {
        return (AuthModel) getObject(AUTH, AuthModel.class.getSimpleName(), AuthModel.class, null);
    }

    public void markCategoryWarningShown() {
        putGeneralBoolean(CATEGORY_WARNING, true);
    }

    /**
     * Stored in the encrypted file under the class simple name, the same key that hasSecureKey and
     * getSecureUser use.
     */
    public void saveUser(UserModel user) {

        Gson gson = new Gson();

        String string = gson.toJson(user);

        putSecureString(UserModel.class.getSimpleName(), string);
    }

    BuildingDataModel getBuildingData() {
        return (BuildingDataModel) getObject(BUILDING, BuildingDataModel.class.getSimpleName(), BuildingDataModel.class, null);
    }

    public void saveCoffeeData(JSONObject object) {
        // The object's text is stored as a JSON string and parsed back into a JSONObject by
        // getCoffeeData.
        putObject(COFFEE, "Coffee_Data", object.toString());
    }

    public String getCardId() {

        return (String) getObject(CARD, "cardid", String.class, null);

    }

    public void setHidSettings(HidSettingsState value) {
        putGeneralObject(HidSettingsState.class.getSimpleName(), value);
    }

    public Integer getComfyTabPosition() {
        return (Integer) getGeneralObject(COMFY_TAB_POSITION_KEY, Integer.class, null);
    }

    public void setUserInRegistration(boolean value) {
        putGeneralBoolean(USER_IN_REGISTRATION, value);
    }

    public AppConfiguration getConfig() {
        return (AppConfiguration) getGeneralObject(CONFIG, AppConfiguration.class, null);
    }

    public void setLastStepOfRegistration(boolean value) {
        putGeneralBoolean(IS_LAST_STEP_OF_REGISTRATION, value);
    }

    public Object getSecureObject(String key, Class cls) {

        Object value;

        String json = getSecureString(key);

        try {
            if (ValidationUtils.isNotBlank(json)) {
                Gson gson = new Gson();
                value = gson.fromJson(json, cls);
            } else {
                value = null;
            }
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        return value;

    }

    public void setRegistrationDynamicLinkStatus(boolean status) {
        putGeneralBoolean(REGISTRATION_DYNAMIC_LINK_STATUS, status);
    }

    public void setResetPinState(DallanexUtils.ResetPinState state) {
        putGeneralObject(DallanexUtils.ResetPinState.class.getSimpleName(), state);
    }

    public boolean isCategoryWarningShown() {
        return getGeneralBoolean(CATEGORY_WARNING, false);
    }

    public void setDallanexUser(DallanexUserModel user) {
        putGeneralObject(DallanexUserModel.class.getSimpleName(), user);
    }

    public void setNotifications(NotificationStoreWrapper notificationWrapper) {
        putGeneralObject(NOTIFICATIONS_KEY, notificationWrapper);
    }

    public UserModel getSecureUser() {
        return (UserModel) getSecureObject(UserModel.class.getSimpleName(), UserModel.class);
    }

    public void setPolicies(Policies policies) {
        putGeneralObject(Policies.class.getSimpleName(), policies);
    }

    public JSONObject getCoffeeData() {

        String data = (String) getObject(COFFEE, "Coffee_Data", String.class, "");

        // Missing, blank or malformed data all return null.
        if (ValidationUtils.isNotBlank(data)) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Defaults when nothing is stored in this file: auto access true, NFC true, BLE background 0,
     * sensitivity 0.0.
     */
    public boolean isGallagherAutoAccess() {
        Boolean result = (Boolean) getObject(GALLAGHER, GALLAGHER_AUTO_ACCESS, Boolean.class, null);
        return result != null ? result : true;
    }

    public int getGallagherBleBg() {
        Integer result = (Integer) getObject(GALLAGHER, GALLAGHER_BLE_BG, Integer.class, null);
        return result != null ? result : 0;
    }

    public void setTsrIntegration(String tsrIntegration) {
        putGeneralObject(TSR_INTEGRATION, tsrIntegration);
    }

    public double getGallagherBleSensitivity() {
        Double result = (Double) getObject(GALLAGHER, GALLAGHER_BLE_SENSITIVITY, Double.class, null);
        return result != null ? result : 0;
    }

    public void setTenancyPin(boolean value) {
        putGeneralBoolean(TENANCY_PIN, value);
    }

    public boolean isGallagherNfc() {
        Boolean result = (Boolean) getObject(GALLAGHER, GALLAGHER_NFC, Boolean.class, null);
        return result != null ? result : true;
    }

    void saveTheme(ThemeModel model) {
        putObject(THEME, ThemeModel.class.getSimpleName(), model);
    }

    public HidSettingsState getHidSettings() {
        return (HidSettingsState) getGeneralObject(HidSettingsState.class.getSimpleName(), HidSettingsState.class, null);
    }

    public void saveUserProfile(UserModel user) {
        putObject(USER_PROFILE, UserModel.class.getSimpleName(), user);
    }

    public boolean isHttpMonitoring() {
        return getGeneralBoolean(HTTP_MONITORING, false);
    }

    public void setCardId(String id) {
        putObject(CARD, "cardid", id);
    }

    public boolean isUserInRegistration() {
        return getGeneralBoolean(USER_IN_REGISTRATION, false);
    }

    public void setGallagherBleBg(int bg) {
        putObject(GALLAGHER, GALLAGHER_BLE_BG, bg);
    }

    // The service-request screens read the integration under this name.
    public String getIntegration() {
        return getTsrIntegration();
    }
}
