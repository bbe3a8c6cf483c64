/*
 * Decides the first screen through a chain of asynchronous calls. A signed-in user gets one e-mail
 * validation request and then MainActivity. For anyone else the activity observes three shared
 * notifiers, loads the host configurations and then requests the client. The client reply stores a
 * token-only user and requests the theme. The theme reply opens a registration screen or requests
 * the walkthrough, and the walkthrough reply opens either the walkthrough or ClientActivity. Each
 * last step starts the next activity and finishes this one, and onDestroy removes the observers.
 */
package com.dalteza.fusionapplication.feature.splash;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.ClientModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.AppConfiguration;
import com.dalteza.fusionapplication.data.repository.AppConfigRepository;
import com.dalteza.fusionapplication.data.repository.BuildingRepository;
import com.dalteza.fusionapplication.feature.registration.ActivityPersonalDetails;
import com.dalteza.fusionapplication.feature.registration.ClientActivity;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughActivity;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughConfig;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughPage;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughViewModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;

import app.network.ErrorResponse;
import config.ClientConfig;
import events.WalkthroughEvent;
import notifiers.ClientDataNotifier;
import notifiers.ThemeDataNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Launcher: shows the splash drawables, then routes. A signed-in user goes to the main screen with
 * the Navigator this screen was started with and the user's e-mail validation status; anyone else
 * first gets the client's buildings and theme, then a user in registration goes back to the step
 * saved in AppPreferences, and a new user to the walkthrough, which leads on to ClientActivity.
 */
public abstract class SplashBaseActivity extends CbreActivity implements Observer {
    /**
     * Set by the client reply in update; it is already set whenever a theme or walkthrough reply
     * routes onward, because only a successful client reply calls requestTheme.
     */
    private ClientModel clientModel;

    /**
     * Subclasses supply the drawables to stack; the first id is drawn at the bottom and each later
     * one over it.
     */
    protected abstract int[] getSplashDrawableIds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] ids = getSplashDrawableIds();
        Drawable[] layers = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            layers[i] = getDrawable(ids[i]);
        }
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageDrawable(new LayerDrawable(layers));
        // The splash is a single full-screen ImageView, set without a layout resource.
        setContentView(splash);

        // Registration ends by saving the user with its building, so a user with only the client's
        // token is not signed in yet.
        if (ShortcutAndNavUtils.isAuthenticated(cbreConfig) && cbreConfig.getUser().buildingID != null && !sharedPrefWrapper.isUserInRegistration()) {
            requestEmailValidation();
            // Skips the observers and requests below, so a signed-in user never goes through the
            // client, theme or walkthrough steps.
            return;
        }
        // The observers are registered before any request is sent, so no reply can arrive
        // unobserved.
        ClientDataNotifier.getInstance().addObserver(this);
        ThemeDataNotifier.getInstance().addObserver(this);
        WalkthroughEvent.getInstance().addObserver(this);
        // The host configurations (the countries on offer) come first, for ClientActivity's country
        // choice; without them the client's own base URL is used.
        new AppConfigRepository().getConfiguration(new ResponseCallback<ArrayList<AppConfiguration>>() {
            @Override
            public void onSuccess(ArrayList<AppConfiguration> configurations) {
                // Saved for ClientActivity and the walkthrough, which read the list back through
                // configurations().
                sharedPrefWrapper.setConfigAll(configurations);
                requestClient();
            }

            @Override
            public void onError(ErrorResponse error) {
                // A failed configuration request does not stop the flow; the client is requested
                // either way.
                requestClient();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The notifiers are shared singletons, so without removal they would go on notifying this
        // finished activity and keep it in memory.
        ClientDataNotifier.getInstance().deleteObserver(this);
        ThemeDataNotifier.getInstance().deleteObserver(this);
        WalkthroughEvent.getInstance().deleteObserver(this);
    }

    /**
     * The main screen, and the validation dialog its tiles show, read the user's e-mail validation
     * status from the "EmailValidation" extra, so it is fetched first, as ActivityMobile does. The
     * reply comes here alone: a main screen still open (the building changed, a link reopened the
     * app) would take an AuthObservable reply as the answer to its own validation dialog.
     */
    private void requestEmailValidation() {
        new BuildingRepository().fetchEmailValidationStatus(new ResponseCallback<AuthModel>() {
            @Override
            public void onSuccess(AuthModel emailValidation) {
                openMain(emailValidation);
            }

            @Override
            public void onError(ErrorResponse error) {
                // An error still opens the main screen, only without the validation extra.
                openMain(null);
            }
        });
    }

    private void openMain(AuthModel emailValidation) {
        Intent intent = new Intent(this, MainActivity.class);
        // The navigator extra is added only when this activity was started with one.
        if (navigator != null) {
            intent.putExtra("NAVIGATOR_KEY", navigator);
        }
        // Only a reply whose status is "success", in any letter case, updates the stored user's
        // validation flag and is passed on as the extra; any other reply opens the main screen
        // without it.
        if (emailValidation != null && "success".equalsIgnoreCase(emailValidation.status)) {
            UserModel user = cbreConfig.getUser();
            user.isEmailValidated = emailValidation.isEmailValidated;
            cbreConfig.setUser(user);
            intent.putExtra("EmailValidation", emailValidation);
        }
        open(intent);
    }

    private void requestClient() {
        JSONObject json = new JSONObject();
        // The same user key goes into the JSON body and also as a separate argument to
        // requestClient.
        String userKey = cbreConfig.getUserKey();
        try {
            json.put("userkey", userKey);
            json.put("clientid", ClientConfig.CLIENT_ID);
            json.put("action", "getClientBuildings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiManager.getInstance().requestClient(this, json, userKey);
    }

    private void requestTheme() {
        JSONObject json = new JSONObject();
        try {
            json.put("clientid", AppConsts.CLIENT_ID);
            // With no building data yet, the building id is sent empty.
            json.put("buildingid", cbreConfig.getBuildingData() != null ? cbreConfig.getBuildingData().buildingID : "");
            json.put("action", "getClientTheme");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiManager.getInstance().requestTheme(this, json);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ClientDataNotifier) {
            clientModel = (ClientModel) data;
            // A null or error client reply ends the chain here with a message, and no screen is
            // opened after it.
            if (clientModel == null || "error".equalsIgnoreCase(clientModel.status)) {
                showError(clientModel == null ? getString(com.london.fenchurch.R.string.error) : clientModel.message);
                return;
            }
            // A new UserModel holding only the client's auth token replaces the stored user; this
            // is the token-only user that onCreate does not treat as signed in.
            UserModel userModel = new UserModel();
            userModel.authToken = clientModel.authToken;
            cbreConfig.setUserModel(userModel);
            requestTheme();
        } else if (observable instanceof ThemeDataNotifier) {
            ThemeModel themeModel = (ThemeModel) data;
            // A null or error theme reply keeps the current theme, and routing goes ahead anyway.
            if (themeModel != null && !"error".equalsIgnoreCase(themeModel.status)) {
                cbreConfig.setThemeModel(themeModel);
            }
            // A pending registration stopped on the mobile step, after the building was chosen: it
            // resumes at the personal details, and the mobile step continues by itself.
            if (sharedPrefWrapper.isUserInRegistration() && cbreConfig.getBuildingData() != null) {
                open(ActivityPersonalDetails.getIntent(this, -1));
            } else if (sharedPrefWrapper.isUserInRegistration()) {
                open(ClientActivity.getIntent(this, clientModel, configurations(), sharedPrefWrapper.getConfig()));
            } else {
                // Anyone not in registration sees the walkthrough next; the answer comes back
                // through WalkthroughEvent.
                ApiManager.getInstance().requestWalkthrough(this);
            }
        } else if (observable instanceof WalkthroughEvent) {
            WalkthroughConfig config = (WalkthroughConfig) data;
            // A null config, null pages or an empty page list all skip the walkthrough and go
            // straight to ClientActivity.
            if (config == null || config.pages == null || config.pages.isEmpty()) {
                open(ClientActivity.getIntent(this, clientModel, configurations(), sharedPrefWrapper.getConfig()));
                return;
            }
            ArrayList<WalkthroughViewModel> pages = new ArrayList<>();
            for (WalkthroughPage page : config.pages) {
                // Each page is wrapped in a WalkthroughViewModel for WalkthroughActivity.
                pages.add(new WalkthroughViewModel(page));
            }
            open(WalkthroughActivity.newIntent(this, pages, clientModel, configurations(), sharedPrefWrapper.getConfig()));
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<AppConfiguration> configurations() {
        // Reads back the list that setConfigAll stored when the configuration request succeeded.
        return sharedPrefWrapper.getConfigAll();
    }

    private void open(Intent intent) {
        startActivity(intent);
        // Finishing here means Back from the next screen does not return to the splash.
        finish();
    }
}
