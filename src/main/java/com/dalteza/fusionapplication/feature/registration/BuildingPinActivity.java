/*
 * Asks for a building PIN and submits it, with the building id, through a RegistrationController
 * built in onCreate around a RegistrationPresenter and a BuildingPinRepository. The activity
 * registers itself as the controller's ResultListener. onSuccess hides the warning and the spinner
 * and opens ActivityPersonalDetails. onError shows the warning and hides the spinner. The
 * spinner's visibility also serves as a request-pending flag, so a click is ignored until a result
 * arrives. The click subscription lasts from onResume to onPause.
 */
package com.dalteza.fusionapplication.feature.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.dalteza.fusionapplication.common.base.TransparentStatusBarActivity;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.repository.BuildingPinRepository;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BuildingPinActivity extends TransparentStatusBarActivity implements RegistrationController.ResultListener {

    /**
     * Variables
     */
    private ThemeModel themeModel;
    private CustomTextView continueBtn;
    private TextView warningLabel;
    private CustomEditText pinEntry;
    private ProgressBar progressBar;
    private BuildingDataModel buildingDataModel;
    /**
     * Holds the controller, not the RegistrationPresenter; the local variable of the same name in
     * onCreate is the presenter.
     */
    private RegistrationController presenter;
    /**
     * Continue-button click subscription, created in onResume and disposed in onPause, so the
     * screen never holds two at once.
     */
    private Disposable disposable;

    //--------------------------------------------------------------------------------------------------------
    //          Methods
    //--------------------------------------------------------------------------------------------------------
    public static Intent getIntent(Context context)
    {
        return new Intent(context, BuildingPinActivity.class);
    }

    /**
     * Initialize UI Controls and apply the themes and styling
     */
    private void initializeControls() {
        CoordinatorLayout mainLayout = findViewById(R.id.mainLayout);
        // Without a theme, the background and the button keep their layout styling.
        if (themeModel != null) {
            mainLayout.setBackgroundColor(Color.parseColor(themeModel.mobileDark));
            AppUiUtils.applyGradientBackground(mainLayout, themeModel);
            continueBtn.setThemeModel(themeModel);
            continueBtn.setTextStyling(getString(R.string.button_registration_tag));
        }
    }

    private void setupViews() {
        themeModel = cbreConfig.getThemeModel();
        buildingDataModel = cbreConfig.getBuildingDataModel();
        pinEntry = findViewById(R.id.pin_entry);
        warningLabel = findViewById(R.id.incorrect_pin_warning);
        // isHexColor is checked first so that Color.parseColor is never given a value it would
        // reject.
        if (themeModel != null && ThemeModel.isHexColor(themeModel.stylesheet_content_font_colour)) {
            warningLabel.setTextColor(Color.parseColor(themeModel.stylesheet_content_font_colour));
        }

        progressBar = findViewById(R.id.progressBar_building);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        continueBtn = findViewById(R.id.btn_continue);
    }

    private void startPersonalDetailsActivity() {
        // Passing -1 tells ActivityPersonalDetails there is no tenant, so its email domain check
        // is skipped.
        startActivity(ActivityPersonalDetails.getIntent(this, -1));
    }

    //--------------------------------------------------------------------------------------------------------
    //          Activity Lifecycle Callbacks
    //--------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegistrationPresenter presenter = new RegistrationPresenter(new BuildingPinRepository());
        this.presenter = new RegistrationController(this, presenter);
        setContentView(R.layout.activity_building_pin);

        // Initializer
        setupViews();
        // setupViews must run first, because it loads themeModel and finds continueBtn, and
        // initializeControls uses both.
        initializeControls();

        AnalyticsTracker.trackScreen(this, ScreenName.REGISTER_RESIDENTIAL.getKey());
    }

    @Override
    public void onError(String error, int errorCode) {
        // 515: too many attempts, the account is locked
        if (errorCode == 515) {
            AppUiUtils.showSimpleDialog(this, getString(R.string.registration_login_rate_limited), getString(R.string.registration_account_locked), getString(R.string.button_ok), (dialog, which) -> dialog.dismiss());
        }
        // The warning shows for every error, including 515; hiding the spinner lets the next click
        // try again.
        warningLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // throttleFirst drops further clicks for 3 seconds after one passes.
        disposable = RxView.clicks(continueBtn).throttleFirst(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> AppUiUtils.runIfNetworkAvailable(this, () -> {
                    // A visible spinner means a request is pending, so repeat clicks do nothing
                    // until onSuccess or onError hides it; a missing presenter or missing building
                    // data also makes the click do nothing.
                    if(progressBar.getVisibility() != View.VISIBLE && presenter != null && buildingDataModel != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        presenter.startRegistration(pinEntry.getText().toString(), buildingDataModel.buildingID);
                    }
                }));
    }

    @Override
    public void onSuccess() {
        warningLabel.setVisibility(View.GONE);
        // Hiding the spinner before leaving means that coming back to this screen allows a fresh
        // submit.
        progressBar.setVisibility(View.GONE);
        startPersonalDetailsActivity();
    }
}
