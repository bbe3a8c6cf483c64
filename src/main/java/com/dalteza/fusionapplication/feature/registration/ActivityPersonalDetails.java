/*
 * Collects the user's first name, last name and email during registration, checks them, and passes
 * them with the tenant position to ActivityMobile. onCreate loads the building and theme models
 * from cbreConfig, reads the tenant position and styles the views. onResume then subscribes to
 * continue-button clicks, and onPause disposes that subscription. Each click that passes the
 * throttle runs validateData, which stops at the first failed check with an error and otherwise
 * starts the mobile screen. A tenant position of zero or more turns on a check of the email domain
 * against that tenant's domain list.
 */
package com.dalteza.fusionapplication.feature.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.dalteza.fusionapplication.common.base.TransparentStatusBarActivity;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ActivityPersonalDetails extends TransparentStatusBarActivity {

    private ThemeModel themeModel;
    private CustomEditText etFirstName, etLastName, etEmail;
    private CustomTextView btn_continue, emailLabel;
    private ProgressBar regoProgressBar;
    private String firstName, lastName, email;
    private BuildingDataModel buildingDataModel;
    /**
     * Index into buildingDataModel.tenantList; it is 0 when the extra is absent, and a negative
     * value, such as the -1 BuildingPinActivity passes, skips the domain check.
     */
    private int tenantPosition;
    /**
     * Continue-button click subscription, set in onResume and disposed in onPause, so only one is
     * live while the screen is in the foreground.
     */
    private Disposable disposable;
    //--------------------------------------------------------------------------------------------------------
    //          Methods
    //--------------------------------------------------------------------------------------------------------
    // Load the config models and the tenant position from the Intent extra
    private void getDataFromIntent() {
        buildingDataModel = cbreConfig.getBuildingDataModel();
        themeModel = cbreConfig.getThemeModel();
        tenantPosition = getIntent().getIntExtra("tenantPosition", 0);
    }
    /**
     * The extra key here must match the one read in getDataFromIntent, or the tenant position
     * falls back to 0.
     */
    public static Intent getIntent(Context context, int tenantPosition) {
        Intent intent = new Intent(context, ActivityPersonalDetails.class);
        intent.putExtra("tenantPosition", tenantPosition);
        return intent;
    }

    private void initializeControls()
    {
        CoordinatorLayout mainLayout = findViewById(R.id.mainLayout);
        // Needs a non-null themeModel whose mobileDark is a string Color.parseColor accepts;
        // otherwise this throws during onCreate.
        mainLayout.setBackgroundColor(Color.parseColor(themeModel.mobileDark));
        AppUiUtils.applyGradientBackground(mainLayout, themeModel);

        // Setup the name and email edittexts
        etFirstName = findViewById(R.id.etFirstName);
        etFirstName.setFilters(new InputFilter[]{ValidationUtils.cjkInputFilter(this)});
        etLastName = findViewById(R.id.etLastName);
        etLastName.setFilters(new InputFilter[]{ValidationUtils.cjkInputFilter(this)});
        etEmail = findViewById(R.id.etEmail);
        emailLabel = findViewById(R.id.email_address_label);
        emailLabel.setText(getString(R.string.your_email_address));

        regoProgressBar = findViewById(R.id.regoProgressBar);
        // Read in onCreate, before onResume clears the flag, so the bar shows 80 only when the
        // screen was opened from a registration dynamic link.
        if(sharedPrefWrapper.isRegistrationDynamicLink()) {
            regoProgressBar.setProgress(80);
        }

        // Setup the continue button
        btn_continue = findViewById(R.id.btn_continue);
        // The cast holds only if the layout gives the button a GradientDrawable background; any
        // other drawable type throws ClassCastException.
        GradientDrawable background = (GradientDrawable) btn_continue.getBackground();
        background.setColor(themeModel.getLightColor());
    }

    private void startMobileActivity()
    {
        startActivity(ActivityMobile.getIntent(this, tenantPosition, firstName, lastName, email));
    }

    private void validateData()
    {
        // Names are taken as typed, without trimming; only the email is trimmed and lowercased.
        firstName = etFirstName.getText().toString();
        lastName = etLastName.getText().toString();
        // Convert email to lowercase
        email = etEmail.getText().toString().trim().toLowerCase(Locale.getDefault());;
        // Checks run in a fixed order and only the first failure is shown; for example, an empty
        // last name is reported even when the email is also empty.
        if(firstName.equals(""))
        {
            showError(getString(R.string.toast_enter_first_name));
        }
        else if(firstName.length()<2)
        {
            showError(getString(R.string.toast_atleast_char));
        }
        else if(lastName.equals(""))
        {
            showError(getString(R.string.toast_enter_last_name));
        }
        else if(lastName.length()<2)
        {
            showError(getString(R.string.toast_atleast_char));
        }
        else if(email.equals(""))
        {
            showError(getString(R.string.toast_enter_email));
        }
        else if(!Pattern.matches("[a-zA-Z0-9.!#$%&'*+-/=?^_`{|}~]+@[A-Za-z0-9.-]+\\.+[a-z.]+",email))
        {
            showError(getString(R.string.toast_valid_email));
        }
        else if(Pattern.matches("[a-zA-Z0-9.!#$%&'*+-/=?^_`{|}~]+@[A-Za-z0-9.-]+\\.+[a-z.]+",email))
        {
            String emailEntered = email.substring(email.lastIndexOf("@"));
            // A tenant with a domain list only accepts emails from those domains
            if (tenantPosition>=0 && buildingDataModel.tenantList.get(tenantPosition).domainList.size() != 0 && !buildingDataModel.tenantList.get(tenantPosition).domainList.contains(emailEntered)) {
                showError(getString(R.string.toast_work_email));
                // Marks and focuses the email field so the user can correct it at once.
                etEmail.setSelected(true);
                etEmail.requestFocus();
            } else {
                startMobileActivity();
            }
        }
        else
        {
            startMobileActivity();
        }
    }


    //--------------------------------------------------------------------------------------------------------
    //          Activity Lifecycle Callbacks
    //--------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);


        // Initializer
        getDataFromIntent();
        initializeControls();

        AnalyticsTracker.trackScreen(this, ScreenName.REGISTER_DETAILS.getKey());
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
        // Clears the dynamic-link flag once this screen is showing, after onCreate has already
        // used it to set the progress value.
        sharedPrefWrapper.setRegistrationDynamicLinkStatus(false);

        // Touch listeners
        disposable = RxView.clicks(btn_continue).throttleFirst(3L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            validateData();
        });
    }
}
