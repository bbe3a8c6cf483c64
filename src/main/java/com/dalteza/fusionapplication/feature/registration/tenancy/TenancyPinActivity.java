/*
 * Collects a tenancy PIN and checks it for the configured building and the tenant passed in the
 * launching intent. A tap on continue goes to TenancyPinPresenter.verifyPin. The presenter sends
 * it through the interactor to the repository, and the result comes back through onSuccess or
 * onError. The progress bar marks a request in flight: it is shown before the call and hidden by
 * either callback. The click subscription lives only between onResume and onPause.
 */
package com.dalteza.fusionapplication.feature.registration.tenancy;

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
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.dalteza.fusionapplication.common.base.TransparentStatusBarActivity;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.repository.BuildingPinRepository;
import com.dalteza.fusionapplication.feature.registration.ActivityPersonalDetails;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Lets the user enter a tenancy PIN and validates it for the selected building and tenant.
 */
public class TenancyPinActivity extends TransparentStatusBarActivity implements TenancyPinPresenter.PinResultListener {

	private TextView warningLabel;
	private CustomTextView continueBtn;
	private ProgressBar progressBar;
	private CustomEditText pinEntry;
	private ThemeModel themeModel;
	private BuildingDataModel buildingDataModel;
	private String tenantId = "";
	private TenancyPinPresenter presenter;
	private int tenantPosition;
	private Disposable disposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TenancyPinInteractor interactor = new TenancyPinInteractor(new BuildingPinRepository());
		presenter = new TenancyPinPresenter(this, interactor);
		// getStringExtra returns null when the extra is absent, so the "" default is replaced. A
		// missing tenantPosition falls back to 0.
		tenantId = getIntent().getStringExtra("tenantId");
		tenantPosition = getIntent().getIntExtra("tenantPosition", 0);
		// setContentView must come before setupViews, whose findViewById calls would otherwise
		// return null. setupViews must run before initializeControls, which needs themeModel and
		// continueBtn.
		setContentView(R.layout.activity_tenancy_pin);
		setupViews();
		initializeControls();
	}
	
	/**
	 * Collects references to each type of View in the layout, and sets defaults for them.
	 */
	private void setupViews() {
		// Both models come from the inherited cbreConfig. buildingDataModel may be null, in which
		// case continue taps send nothing.
		themeModel = cbreConfig.getThemeModel();
		buildingDataModel = cbreConfig.getBuildingDataModel();
		pinEntry = findViewById(R.id.pin_entry);
		warningLabel = findViewById(R.id.incorrect_pin_warning);
		// The hex check guards Color.parseColor, which throws on a malformed string. A bad value
		// simply keeps the layout's own colour.
		if (themeModel != null && ThemeModel.isHexColor(themeModel.stylesheet_content_font_colour)) {
			warningLabel.setTextColor(Color.parseColor(themeModel.stylesheet_content_font_colour));
		}
		progressBar = findViewById(R.id.progressBar_building);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		continueBtn = findViewById(R.id.btn_continue);

	}

	/**
	 * Applies the theme to the main layout and styles the continue button.
	 */
	private void initializeControls() {

		CoordinatorLayout mainLayout = findViewById(R.id.mainLayout);

		// Apply theme
		if (themeModel != null) {
			mainLayout.setBackgroundColor(Color.parseColor(themeModel.mobileDark));
			AppUiUtils.applyGradientBackground(mainLayout, themeModel);
			continueBtn.setThemeModel(themeModel);
			continueBtn.setTextStyling(getString(R.string.button_registration_tag));
		}
		
	}

	/**
	 * The extra keys must match the ones onCreate reads. This static overload takes arguments, so
	 * it does not replace the instance getIntent() used in onCreate.
	 */
	public static Intent getIntent(Context ctx, String tenantId, int tenantPosition) {
		Intent intent = new Intent(ctx, TenancyPinActivity.class);
		intent.putExtra("tenantId", tenantId);
		intent.putExtra("tenantPosition", tenantPosition);
		return intent;
	}

	/**
	 * Opens the personal details screen once the PIN has been accepted.
	 */
	private void startPersonalDetailsActivity() {
		startActivity(ActivityPersonalDetails.getIntent(this, tenantPosition));
	}

	@Override
	public void onError(String msg, int code) {
		// 515: too many attempts, the account is locked
		if (code == 515) {
			AppUiUtils.showSimpleDialog(this, getString(R.string.registration_login_rate_limited), getString(R.string.registration_account_locked), getString(R.string.button_ok), (dialog, which) -> {
				dialog.dismiss();
			});
		}
		// The warning is shown for every error code, including 515 after its dialog. Hiding the
		// progress bar re-enables the continue tap.
		warningLabel.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Disposing here pairs with the subscription made in onResume, so repeated pause and
		// resume cycles never stack click handlers.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
			disposable = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// throttleFirst passes the first tap and drops any tap within the next 3 seconds. For
		// example, taps at 0 s, 1 s and 2.9 s cause one attempt, and a tap at 3.1 s causes
		// another.
		disposable = RxView.clicks(continueBtn)
				.throttleFirst(3, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> {
					// A visible progress bar means a request is still pending, so further taps are
					// ignored until a callback hides it.
					if (progressBar.getVisibility() != View.VISIBLE) {
						if (presenter != null && buildingDataModel != null) {
							progressBar.setVisibility(View.VISIBLE);

							// The entered text is sent as typed, including an empty string.
							presenter.verifyPin(
									pinEntry.getText().toString()
									, buildingDataModel.buildingID
									, tenantId
							);
						}
					}
				});
	}

	@Override
	public void onSuccess() {
		// No finish() follows startActivity, so this screen stays on the back stack beneath the
		// personal details screen.
		warningLabel.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		startPersonalDetailsActivity();
	}

}
