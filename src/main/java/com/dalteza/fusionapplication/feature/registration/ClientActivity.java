/*
 * Lets the user pick a country configuration, a state and a building, then loads that building's
 * data and starts BuildingPinActivity or ActivityChooseTenant. Country entries come from intent
 * extras. Choosing another country stores and applies that configuration and requests the client's
 * buildings; a good client reply chains into a theme request, and a good theme reply rebuilds the
 * screen through initializeControls. Replies reach update from three notifier singletons, which
 * are registered in onCreate and removed in onDestroy. The continue button is subscribed in
 * onResume and disposed in onPause, and it requests data for the building picked in the state and
 * building spinners.
 */
package com.dalteza.fusionapplication.feature.registration;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.spinner.ThemedSpinnerAdapter;

import config.ClientConfig;

import com.dalteza.fusionapplication.common.base.TransparentStatusBarActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ClientModel;
import com.dalteza.fusionapplication.data.model.StateModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.AppConfiguration;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.GPSUtility;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import io.reactivex.disposables.Disposable;

import notifiers.BuildingDataNotifier;
import notifiers.ClientDataNotifier;
import notifiers.ThemeDataNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientActivity extends TransparentStatusBarActivity implements Observer, AdapterView.OnItemSelectedListener {
    /**
     * Stays false until updateAppConfig has seen the selection that fires while the country
     * spinner is first set up, so that one does not change the configuration or start a request.
     */
    boolean hasSpinnerInitialised = false;
    private ArrayList<AppConfiguration> configItems;
    private AppConfiguration selectedConfiguration;
    private View rlIpAddress;
    private EditText ipField;

    private Spinner stateSpinner;
    private Spinner buildingSpinner;
    private Spinner countrySpinner;
    private CustomTextView continueBtn;
    /**
     * Index into clientModel.listState of the state whose buildings fill the building spinner. It
     * is set only by setBuildingSpinner, and it pairs with position to find the chosen building.
     */
    private int positionState;
    private ClientModel clientModel;
    private ThemeModel themeModel;
    /**
     * Index chosen in the building spinner. It is sent as the building index when continue is
     * tapped and is read again when the building data returns.
     */
    private int position = 0;
    private ProgressBar progressBar;
    private Disposable disposable;

    private RelativeLayout rlCountry;
    private RelativeLayout rlState;
    private View countryLabel;
    /**
     * Written by setCountrySpinner and read by setStateSpinner, so the country spinner must be
     * built first.
     */
    private boolean isCountryHidden;

    /**
     * Stores the extras under the same keys that getDataFromIntent reads back. A null or
     * single-item list hides the country row, and a null selection makes the item flagged
     * isDefault the default.
     */
    public static Intent getIntent(Context context, ClientModel clientModel, ArrayList<AppConfiguration> items, AppConfiguration selectedConfiguration) {
        return (new Intent(context, ClientActivity.class))
                .putExtra(ClientModel.class.getName(), clientModel)
                .putParcelableArrayListExtra("host_configuration", items)
                .putExtra("selected_configuration", selectedConfiguration);
    }

    private void addObserver() {
        BuildingDataNotifier.getInstance().addObserver(this);
        ClientDataNotifier.getInstance().addObserver(this);
        ThemeDataNotifier.getInstance().addObserver(this);
    }

    private void callListingAPI(int i) {
        // With no states there is no building to choose, so continue does nothing.
        if (clientModel.listState.isEmpty()) return;
        // The progress bar shown here also makes the continue handler ignore taps until update
        // hides it.
        AppUiUtils.runIfNetworkAvailable(this, () -> {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsnobject = new JSONObject();
            try {
                jsnobject.put("buildingid", clientModel.listState.get(positionState).buildingList.get(i).buildingID);
                jsnobject.put("action", "getBuildingData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestVendorList(this, jsnobject, "");
        });
    }

    private void getDataFromIntent() {
        clientModel = getIntent().getParcelableExtra(ClientModel.class.getName());
        // The theme comes from the shared cbreConfig, not from the intent.
        themeModel = cbreConfig.getThemeModel();
        configItems = getIntent().getParcelableArrayListExtra("host_configuration");
        selectedConfiguration = getIntent().getParcelableExtra("selected_configuration");
    }

    private void initializeControls() {
        CoordinatorLayout mainLayout = findViewById(R.id.mainLayout);
        // Color.parseColor throws IllegalArgumentException if mobileDark is not a colour string it
        // can parse.
        mainLayout.setBackgroundColor(Color.parseColor(themeModel.mobileDark));
        AppUiUtils.applyGradientBackground(mainLayout, themeModel);

        // This runs again after each good theme reply, which reapplies the colours and rebuilds
        // the country and state spinners.
        AppUiUtils.setGradientColor(rlCountry, themeModel.getLightColor());
        rlState = findViewById(R.id.rlState);
        AppUiUtils.setGradientColor(rlState, themeModel.getLightColor());
        RelativeLayout rlBuilding = findViewById(R.id.rlBuilding);
        AppUiUtils.setGradientColor(rlBuilding, themeModel.getLightColor());
        // The country spinner goes first because setStateSpinner depends on isCountryHidden.
        setCountrySpinner();
        setStateSpinner();


        continueBtn.setThemeModel(themeModel);
        continueBtn.setTextStyling(getString(R.string.button_registration_tag));
    }

    /**
     * If GPS is off, or getLocation gives null, the request is sent without coordinates.
     */
    private void makeCallToClientAPI() {
        GPSUtility gpsUtility = new GPSUtility(this);
        if (gpsUtility.isGPSEnabled()) {
            makeClientAPICall(gpsUtility.getLocation());
        } else makeClientAPICall(null);
    }

    private void makeCallToListingAPI(int index) {
        callListingAPI(index);
    }

    private void makeClientAPICall(Location location) {
        AppUiUtils.runIfNetworkAvailable(this, () -> {
            JSONObject jsnobject = new JSONObject();
            try {
                jsnobject.put("userkey", cbreConfig.getUserKey());
                jsnobject.put("clientid", ClientConfig.CLIENT_ID);
                jsnobject.put("action", "getClientBuildings");
                // Latitude and longitude are added only as a pair, and only when a location
                // exists.
                if (location != null) {
                    jsnobject.put("latitude", location.getLatitude());
                    jsnobject.put("longitude", location.getLongitude());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The bar stays visible until update gets a client error or a theme reply.
            progressBar.setVisibility(View.VISIBLE);
            ApiManager.getInstance().requestClient(this, jsnobject, cbreConfig.getUserKey());
        });
    }

    /**
     * A PIN-enabled building wins over the tenant check. For example, pinEnabled with three
     * tenants still opens the PIN screen, while no PIN and an empty tenant list shows a toast and
     * stays here.
     */
    private void proceedToNextStep(BuildingModel buildingModel, BuildingDataModel buildingDataModel) {
        if (buildingModel.pinEnabled) {
            startActivity(BuildingPinActivity.getIntent(this));
        } else if (ValidationUtils.hasItems(buildingDataModel.tenantList)) {
            startActivity(ActivityChooseTenant.getIntent(this));
        } else {
            showShortToast("No Tenant available.");
        }
    }

    private void removeObserver() {
        BuildingDataNotifier.getInstance().deleteObserver(this);
        ClientDataNotifier.getInstance().deleteObserver(this);
        ThemeDataNotifier.getInstance().deleteObserver(this);
    }

    /**
     * Rebuilds the building list for the state at position and records that state in positionState
     * for later lookups.
     */
    private void setBuildingSpinner(int position) {
        List<CharSequence> listBuildings = new ArrayList<>();
        positionState = position;
        for (BuildingModel buildingModel : clientModel.listState.get(position).buildingList) {
            listBuildings.add(buildingModel.buildingName);

        }
        ThemedSpinnerAdapter buildinAdapter = new ThemedSpinnerAdapter(listBuildings, themeModel);
        buildingSpinner.setAdapter(buildinAdapter);
    }

    /**
     * Picks the item whose countryCode matches selectedConfiguration, ignoring case. With no
     * selection it picks the item flagged isDefault, and if several match, the last one wins.
     * Example: items [A, B(default)] with no selection gives index 1, and no match leaves index 0.
     */
    private void setCountrySpinner() {
        List<CharSequence> listCountries = new ArrayList<>();
        int defaultPosition = 0;
        if (ValidationUtils.hasItems(configItems)) {
            for (int i = 0; i < configItems.size(); i++) {
                AppConfiguration configItem = configItems.get(i);
                if ((selectedConfiguration != null && selectedConfiguration.countryCode != null && selectedConfiguration.countryCode.equalsIgnoreCase(configItem.countryCode)) || (selectedConfiguration == null && configItem.isDefault)) {
                    defaultPosition = i;
                }
                listCountries.add(configItem.name);
            }
        }
        ThemedSpinnerAdapter countryAdapter = new ThemedSpinnerAdapter(listCountries, themeModel);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setSelection(defaultPosition);

        // The row is hidden for a null list or a single item. With one configuration there is
        // nothing to choose, so the label, the row and the spinner are all gone.
        isCountryHidden = configItems == null || configItems.size() <= 1;
        countryLabel.setVisibility(isCountryHidden ? View.GONE : View.VISIBLE);
        rlCountry.setVisibility(isCountryHidden ? View.GONE : View.VISIBLE);
        countrySpinner.setVisibility(isCountryHidden ? View.GONE : View.VISIBLE);
    }

    private void setStateSpinner() {
        List<CharSequence> listStates = new ArrayList<>();

        for (StateModel stateModel : clientModel.listState) {
            listStates.add(stateModel.stateName);
        }
        ThemedSpinnerAdapter stateAdapter = new ThemedSpinnerAdapter(listStates, themeModel);
        stateSpinner.setAdapter(stateAdapter);

        // With no country choice and at most one state, the state row is hidden. The only state's
        // buildings are then loaded here directly instead of waiting for a state pick.
        if (isCountryHidden && listStates.size() <= 1) {
            rlState.setVisibility(View.GONE);
            if (!listStates.isEmpty()) {
                setBuildingSpinner(0);
            }
        }
    }

    /**
     * Must run before initializeControls, which uses these views. All three spinners share this
     * activity as their listener, and onItemSelected tells them apart by id.
     */
    private void setupViews() {
        stateSpinner = findViewById(R.id.spinner_state);
        stateSpinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        stateSpinner.setOnItemSelectedListener(this);
        buildingSpinner = findViewById(R.id.spinner_building);
        buildingSpinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        buildingSpinner.setOnItemSelectedListener(this);
        progressBar = findViewById(R.id.progressBar_building);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        continueBtn = findViewById(R.id.btn_continue);

        countrySpinner = findViewById(R.id.spinner_country);
        countrySpinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        countrySpinner.setOnItemSelectedListener(this);

        rlCountry = findViewById(R.id.rlCountry);
        countryLabel = findViewById(R.id.dummy_country);
    }

    private void updateAppConfig(AppConfiguration configItem) {
        // The first selection is the one made while the spinner is set up, so it is only recorded.
        if (configItem == null || !hasSpinnerInitialised) {
            hasSpinnerInitialised = true;
            return;
        }

        // For the custom configuration, the endpoint field is shown pre-filled. Finishing the edit
        // stores the typed endpoint and repeats the save, apply and client request.
        if (Objects.equals(configItem.name, AppConsts.CUSTOM_CONFIG_NAME) && rlIpAddress != null && ipField != null) {
            rlIpAddress.setVisibility(View.VISIBLE);
            ipField.setText(configItem.endpoint);

            ipField.setOnEditorActionListener((v, actionId, event) -> {
                // Reacts to the IME Done action or an Enter key press. Returning true consumes the
                // event, and any other action returns false so it is handled normally.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    configItem.endpoint = ipField.getText().toString();
                    this.selectedConfiguration = configItem;
                    sharedPrefWrapper.setConfig(configItem);
                    ShortcutAndNavUtils.applyConfiguration(configItem);
                    makeCallToClientAPI();
                    return true;
                }

                return false;
            });
        } else {
            if (rlIpAddress != null) {
                rlIpAddress.setVisibility(View.GONE);
            }
        }

        // Every selection after the first saves the configuration to preferences and applies it
        // before the client's buildings are requested.
        this.selectedConfiguration = configItem;
        sharedPrefWrapper.setConfig(configItem);
        ShortcutAndNavUtils.applyConfiguration(configItem);

        makeCallToClientAPI();
    }

    /**
     * Sends the building id from cbreConfig's stored building data, or an empty string when none
     * is stored yet.
     */
    void makeCallToThemeAPI() {
        AppUiUtils.runIfNetworkAvailable(this, () -> {
            JSONObject jsnobject = new JSONObject();
            try {
                jsnobject.put("clientid", AppConsts.CLIENT_ID);
                if (cbreConfig.getBuildingData() != null) {
                    jsnobject.put("buildingid", cbreConfig.getBuildingData().buildingID);

                } else {
                    jsnobject.put("buildingid", "");
                }
                jsnobject.put("action", "getClientTheme");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestTheme(this, jsnobject);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDataFromIntent supplies themeModel and setupViews supplies the views, and
        // initializeControls needs both. Observers are added only once the UI exists.
        setContentView(R.layout.activity_client);
        getDataFromIntent();
        setupViews();
        initializeControls();
        addObserver();
        AnalyticsTracker.logScreen(this, ScreenName.REGISTER_BUILDING.getKey());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton notifiers so they stop calling update on a destroyed
        // activity.
        removeObserver();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A building pick only records its index, a country pick changes the configuration, and a
        // state pick rebuilds the building list.
        switch (parent.getId()) {
            case R.id.spinner_building:
                this.position = position;
                break;
            case R.id.spinner_country:
                if (ValidationUtils.hasItems(configItems)) {
                    updateAppConfig(configItems.get(position));
                }
                break;
            case R.id.spinner_state:
                setBuildingSpinner(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The click subscription is dropped while paused, and onResume makes a fresh one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // throttleFirst lets through only the first tap in each 3-second window. Taps at 0 s, 1 s
        // and 2.5 s give a single request.
        disposable = RxView.clicks(continueBtn).throttleFirst(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {

            // A visible progress bar means a request is running, so the tap is ignored.
            if (progressBar.getVisibility() != View.VISIBLE) {
                makeCallToListingAPI(position);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof BuildingDataNotifier) {
            // Any building reply ends the wait, whether it is an error or data.
            progressBar.setVisibility(View.GONE);
            if (data == null) {
                showError(getString(R.string.error));
                return;
            }
            BuildingDataModel buildingDataModel = (BuildingDataModel) data;
            // The status is compared without regard to case. On success, the data is saved to
            // cbreConfig and the next screen is chosen using positionState and position.
            if (buildingDataModel.status.equalsIgnoreCase("error")) {
                showError(buildingDataModel.message);
            } else {
                cbreConfig.setBuildingData(buildingDataModel);
                proceedToNextStep(clientModel.listState.get(positionState).buildingList.get(position), buildingDataModel);
            }
        }
        if (observable instanceof ClientDataNotifier) {
            // A successful client response replaces clientModel, chains into the
            // theme request and leaves the progress bar visible.
            ClientModel clientResponse = (ClientModel) data;
            // A null reply shows the generic error string, and an error status shows the server's
            // message.
            if (clientResponse == null || clientResponse.status.equalsIgnoreCase("error")) {
                showError(clientResponse == null ? getString(R.string.error) : clientResponse.message);
                progressBar.setVisibility(View.GONE);
            } else {
                clientModel = clientResponse;
                // A new UserModel holding only the auth token replaces the one in cbreConfig.
                UserModel userModel = new UserModel();
                userModel.authToken = clientModel.authToken;
                cbreConfig.setUserModel(userModel);
                makeCallToThemeAPI();
            }
        }
        if (observable instanceof ThemeDataNotifier) {
            // The theme reply becomes the current themeModel, and on success it is saved before
            // the screen is rebuilt with it.
            themeModel = (ThemeModel) data;
            progressBar.setVisibility(View.GONE);
            if (themeModel.status.equalsIgnoreCase("error")) {
                showError(themeModel.message);
            } else {
                cbreConfig.setThemeModel(themeModel);
                // Reset so that the selection fired when initializeControls rebuilds the country
                // spinner is again only recorded.
                hasSpinnerInitialised = false;
                initializeControls();
            }
        }
    }
}
