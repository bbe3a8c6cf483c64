package com.dalteza.fusionapplication.common.base;

import android.content.Context;

import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.menu.MenuModel;

import java.util.List;
import java.util.UUID;

/**
 * In-memory cache in front of AppPreferences. Getters read storage on first use and setters update
 * both the field and storage. If storage yields null, the field stays null and the next call reads
 * storage again.
 */
public class SessionCache implements UserStore {


    private final AppPreferences prefs;
    private UserModel user;
    private AuthModel auth;
    private ThemeModel theme;
    private BuildingDataModel buildingData;
    private List<MenuModel> menuItems;
    private boolean refreshing = false;


    SessionCache(Context context) {
        prefs = new AppPreferences(context);
        context = context.getApplicationContext();
    }

    private void saveUuid(String uuid) {
        prefs.saveUuid(uuid);
    }

    public void clearUserProfile() {
        prefs.clearUserProfile();
    }

    /**
     * Only the cached user is dropped. The auth, theme, building and menu fields keep their
     * in-memory values.
     */
    public void clearSession() {
        user = null;
        prefs.clearUserProfile();
        prefs.removeUser();
    }

    public List<MenuModel> getMenuItems() {
        if (menuItems == null) menuItems = prefs.getMenuItems();
        return menuItems;
    }

    public String getOrCreateUuid() {

        String uuid = prefs.getUuid();

        // getUuid maps a missing id to "", so the first call generates and persists an id and
        // every later call returns that same id.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            saveUuid(uuid);
        }

        return uuid;

    }

    public AuthModel getAuth() {
        if (auth == null) auth = prefs.getAuth();
        return auth;
    }

    public BuildingDataModel getBuildingData() {
        if (buildingData == null) buildingData = prefs.getBuildingData();
        return buildingData;
    }

    public ThemeModel getTheme() {
        if (theme == null) theme = prefs.getTheme();
        return theme;
    }

    public UserModel getUser() {

        if (user == null) {
            // The plain profile file wins. The encrypted copy is read only when no profile is
            // stored there.
            if (prefs.hasUserProfileStored()) {
                user = prefs.getUserProfile();
            } else if (prefs.hasSecureKey(UserModel.class.getSimpleName())) {
                user = prefs.getSecureUser();
            }
        }

        return user;

    }


    /**
     * This checks only the encrypted store, while getUser can also return a user from the plain
     * profile file.
     */
    public boolean hasUser() {
        return prefs.hasSecureKey(UserModel.class.getSimpleName());
    }

    public boolean hasUserProfile() {
        return prefs.hasUserProfileStored();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setMenuItems(List items) {
        menuItems = items;
        prefs.saveMenuItems(items);
    }


    public void setAuth(AuthModel _auth) {
        auth = _auth;
        prefs.saveAuth(auth);
    }

    public void setBuildingData(BuildingDataModel model) {
        buildingData = model;
        prefs.saveBuildingData(model);
    }

    public void setTheme(ThemeModel model) {
        theme = model;
        prefs.saveTheme(theme);
    }

    public void setUser(UserModel userModel) {
        user = userModel;

        // The plain profile copy is rewritten only if one already exists. The encrypted copy is
        // written on every call.
        if(prefs.hasUserProfileStored()) {
            prefs.saveUserProfile(user);
        }

        prefs.saveUser(user);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    // The screens read and write the session under these names too.
    public ThemeModel getThemeModel() { return getTheme(); }
    public void setThemeModel(ThemeModel model) { setTheme(model); }
    public UserModel getUserModel() { return getUser(); }
    public UserModel getUserDetails() { return getUser(); }
    public void setUserModel(UserModel userModel) { setUser(userModel); }
    public void saveUserModel(UserModel userModel) { setUser(userModel); }
    @Override public void saveUser(UserModel userModel) { setUser(userModel); }
    public AuthModel getAuthModel() { return getAuth(); }
    public void setAuthModel(AuthModel model) { setAuth(model); }
    public BuildingDataModel getBuildingDataModel() { return getBuildingData(); }
    public BuildingDataModel getAppConfig() { return getBuildingData(); }
    public BuildingDataModel getSettings() { return getBuildingData(); }
    public List<MenuModel> getMenuList() { return getMenuItems(); }
    public void setMenuList(List items) { setMenuItems(items); }

}
