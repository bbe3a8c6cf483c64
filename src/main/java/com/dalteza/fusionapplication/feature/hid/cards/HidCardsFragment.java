/*
 * Shows the user's mobile keys in a list, warns when NFC, Bluetooth or location access is off, and
 * lets the user register with an invitation code. The host context must implement the mobile keys
 * API facade; onCreate checks this before casting. onResume checks the warnings, shows loading and
 * asks the presenter for an endpoint update, and the getCards runnable then repeats that update
 * every 10 seconds on the handler until onPause removes it. The presenter and its callbacks answer
 * through onUpdate with codes 100 to 105, which drive loading, the registration result dialogs and
 * a key sync into the shared list adapter. The registration and success dialogs are built on first
 * use and reused.
 */
package com.dalteza.fusionapplication.feature.hid.cards;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.hid.base.HidBaseFragment;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsFragment;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsState;
import com.dalteza.fusionapplication.feature.hid.tutorial.HidTutorialMainFragment;
import com.dalteza.fusionapplication.feature.mobileaccess.model.State;
import com.dalteza.fusionapplication.utility.BluetoothObserver;
import com.dalteza.fusionapplication.utility.LocationServicesObserver;
import com.dalteza.fusionapplication.utility.NfcObserver;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.selbevia.origo.OrigoKeysApiFacade;
import com.london.fenchurch.R;

import app.pelvilin.PelviLinAdapter;
import app.text.ContextExtensionsKt;
import app.text.FormatExtensionsKt;
import hidhelper.HidHelper;

import kotlin.Unit;

import listeners.ItemClickListener;

/**
 * Serves as the presenter's update listener, the list's item-click listener and the settings
 * dialog's save listener, so all three report back into this one instance.
 */
public class HidCardsFragment extends HidBaseFragment implements HidCardsPresenter.UpdateListener, ItemClickListener, HidSettingsFragment.OnSettingsSavedListener {

    /**
     * Warning banners. Each is hidden when its feature is available and shown otherwise.
     * refreshView sets them, and the lifecycle observer callbacks set them again whenever a state
     * changes.
     */
    private InfoLabelView cvNfcWarning;
    private InfoLabelView cvBleWarning;
    private InfoLabelView locationServicesWarning;
    private InfoLabelView cvLocationPermissionWarning;

    private RecyclerView hidKeyRecyclerView;
    private PelviLinAdapter adapterHidCards;
    private HidCardsPresenter hidCardsPresenter;

    /**
     * Both dialogs are created on first show and kept, so later shows reuse the same views and
     * only reattach listeners.
     */
    private Dialog newRegistrationDialog;
    private Dialog registrationSuccessDialog;
    private CustomEditText etInvitationCode;
    private CustomTextView tvRegError;
    /**
     * Invitation code taken from the launch arguments. If it is not blank, onViewCreated opens the
     * registration dialog, which copies the code into the field and then sets this to an empty
     * string so later openings start blank.
     */
    private String invitationCodeFromDynamicLink;

    private OrigoKeysApiFacade mobileKeysApiFacade;
    private CustomMaterialButton btnNewRegistration;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that runs onCreate.
     */
    private Handler handler;

    /**
     * Each run requests an endpoint update and then re-posts itself. This keeps the updates going
     * every 10 seconds until cancelScheduled removes it.
     */
    private final Runnable getCards = new Runnable() {
        @Override
        public void run() {
            hidCardsPresenter.updateEndpoint(mobileKeysApiFacade);
            hidCardsPresenter.scheduleRepeat(handler, getCards);
        }
    };
    /**
     * Launch origin read from the arguments. A value of 0 makes the back button try the home
     * screen first.
     */
    private int source;

    /**
     * The argument keys written here must match the keys onCreate reads. Otherwise source falls
     * back to 0 and the invitation code to null.
     */
    public static HidCardsFragment newInstance(int launchedFrom, String invitationCode) {
        HidCardsFragment fragment = new HidCardsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TutorialLaunchedFrom", launchedFrom);
        bundle.putString("invitationCode", invitationCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns Unit.INSTANCE so the lambda passed to the observer fits its Kotlin function type. An
     * enabled service hides the banner, and a disabled one shows it.
     */
    private Unit locationServicesUpdated(boolean enabled) {
        locationServicesWarning.setVisibility(enabled ? View.GONE : View.VISIBLE);
        return Unit.INSTANCE;
    }

    /**
     * Any state other than STATE_ON counts as off and shows the Bluetooth banner through
     * updateView type 2.
     */
    private Unit bluetoothUpdated(State state) {
        boolean on = state == State.STATE_ON;
        updateView(2, on);
        return Unit.INSTANCE;
    }

    /**
     * Same rule as for Bluetooth, applied to the NFC banner through updateView type 1.
     */
    private Unit nfcUpdated(State state) {
        boolean on = state == State.STATE_ON;
        updateView(1, on);
        return Unit.INSTANCE;
    }

    private void launchTutorial() {
        HidTutorialMainFragment.newInstance(1)
                .show(getChildFragmentManager(), "");
    }

    @Override
    protected boolean onBackPressed() {
        // Only when launched from source 0 is the home screen tried. If goToHomeScreen returns
        // false, handling falls through to the base fragment.
        if (source == 0) {
            if (goToHomeScreen()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when the host does not implement the facade, so the cast below cannot throw a
        // ClassCastException.
        if (!(getContext() instanceof OrigoKeysApiFacade)) {
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement MobileKeysApiFacade");
        }
        if (getArguments() != null) {
            source = getArguments().getInt("TutorialLaunchedFrom");
            invitationCodeFromDynamicLink = getArguments().getString("invitationCode");
            // Removing the code from the arguments keeps a recreated fragment, which gets the same
            // arguments back, from opening the registration dialog again with the same code.
            getArguments().remove("invitationCode");
        }
        handler = new Handler();
        mobileKeysApiFacade = (OrigoKeysApiFacade) getContext();
        // The adapter starts with no keys. The presenter fills it on each sync, and onViewCreated
        // attaches it to the list.
        adapterHidCards = new PelviLinAdapter(null, cbreConfig, this);
        hidCardsPresenter = new HidCardsPresenter(this, adapterHidCards);
        // Each observer follows the fragment's lifecycle and reports changes through the matching
        // callback above, which updates one banner.
        getLifecycle().addObserver(new LocationServicesObserver(requireContext(), i -> locationServicesUpdated(i)));
        getLifecycle().addObserver(new BluetoothObserver(requireContext(), i -> bluetoothUpdated(i)));
        getLifecycle().addObserver(new NfcObserver(requireContext(), i -> nfcUpdated(i)));

        final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hid_keys, container, false);
    }

    @Override
    public void onItemClick(final int id, final Bundle bundle) {
        // 200: "view guide" item
        if (id == 200){
            HidTutorialMainFragment.newInstance(2)
                    .show(getChildFragmentManager(), "");
            AnalyticsTracker.trackEvent(getContext(), EventName.HID_VIEW_GUIDE_TAPPED.getKey(), bundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 10-second update loop while the screen is not in the foreground.
        hidCardsPresenter.cancelScheduled(handler, getCards);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Warnings are read fresh first, then loading is shown. Loading stays until the
        // presenter's key sync sends code 101.
        refreshView();
        showLoading();
        // One update runs immediately and the next is scheduled for 10 seconds later.
        // scheduleRepeat removes any pending post first, so repeated resumes never stack two
        // loops.
        hidCardsPresenter.updateEndpoint(mobileKeysApiFacade);
        hidCardsPresenter.scheduleRepeat(handler, getCards);
    }

    @Override
    public void onSettingsSaved() {
        // Saved settings can change foregroundOnly, which decides whether the background location
        // warning is shown.
        refreshView();
    }

    @Override
    public void onUpdate(int updateOption) {
        // 100 and 101 toggle loading. 102 and 103 carry the result of an invitation-code setup,
        // and 104 and 105 carry the result of an endpoint update. Unknown codes are ignored.
        switch (updateOption) {
            case 100:
                showLoading();
                break;
            case 101:
                hideLoading();
                break;
            case 102:
                onEndpointSetupComplete();
                break;
            case 103:
                onEndpointSetupFailure();
                break;
            // endpoint update completed
            case 104:
                // The facade is told setup is complete before the sync, and the sync then re-reads
                // the key list.
                mobileKeysApiFacade.onEndpointSetUpComplete();
                hidCardsPresenter.syncMobileKeys(getContext(), mobileKeysApiFacade);
                break;
            // endpoint update failed
            case 105:
                // The sync still runs after a failure. That hides loading and re-checks
                // isEndpointSetupComplete itself, so the list reflects whatever keys the endpoint
                // holds.
                mobileKeysApiFacade.endpointNotPersonalized();
                hidCardsPresenter.syncMobileKeys(getContext(), mobileKeysApiFacade);
                break;
            default:
                break;
        }
    }

    /**
     * A disabled feature makes the banner visible and an enabled one hides it. Type values other
     * than 1 and 2 change nothing.
     */
    private void updateView(int type, boolean isOn) {
        final int visibility = isOn ? View.GONE : View.VISIBLE;
        // 1: NFC, 2: Bluetooth
        switch (type) {
            case 1:
                cvNfcWarning.setVisibility(visibility);
                break;
            case 2:
                cvBleWarning.setVisibility(visibility);
        }
    }

    private void launchSettings(String action) {
        // Any exception from starting the settings screen, such as when no activity handles the
        // action, becomes a short toast instead of a crash.
        try {
            startActivity(new Intent(action));
        } catch (Exception e) {
            showShortToast(getStringFromResourceWrapper(R.string.hid_system_settings_error));
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cbreToolbar.setMenuIcon(R.drawable.ic_hid_settings);
        // The settings dialog is told whether a sync has cached any keys yet. This fragment is
        // registered as its save listener so saving refreshes the warnings.
        cbreToolbar.setOnMenuClickListener(() -> {
            final HidSettingsFragment hidSettingsFragment = HidSettingsFragment
                    .newInstance(hidCardsPresenter.hasCachedMobileKeys());
            hidSettingsFragment.setOnSettingsSavedListener(HidCardsFragment.this);
            hidSettingsFragment.show(getChildFragmentManager(), "");
            AnalyticsTracker.trackEvent(getContext(), EventName.HID_SETTINGS_TAPPED.getKey(), null);
        });

        hidKeyRecyclerView = view.findViewById(R.id.rv_hid_keys);
        hidKeyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        hidKeyRecyclerView.setAdapter(adapterHidCards);
        cvLocationPermissionWarning = view.findViewById(R.id.cvLocationPermissionWarning);
        locationServicesWarning = view.findViewById(R.id.locationServicesWarning);
        cvNfcWarning = view.findViewById(R.id.cvNfcWarning);
        cvBleWarning = view.findViewById(R.id.cvBleWarning);
        btnNewRegistration = view.findViewById(R.id.btn_register);
        btnNewRegistration.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(getContext(), EventName.HID_REGISTER_NEW_TAPPED.getKey(), null);
            showNewRegistrationDialog();
        });
        locationServicesWarning.setOnPositiveClick(v -> ContextExtensionsKt.openLocationSettings(requireContext()));

        cvBleWarning.setOnPositiveClick(v -> ContextExtensionsKt.enableBluetooth(requireContext()));
        // Dismissing a banner only hides it until the next refreshView or observer callback sets
        // its visibility again.
        cvBleWarning.setOnNegativeClick(v -> cvBleWarning.setVisibility(View.GONE));

        cvNfcWarning.setOnPositiveClick(v -> launchSettings(Settings.ACTION_NFC_SETTINGS));
        cvNfcWarning.setOnNegativeClick(v -> cvNfcWarning.setVisibility(View.GONE));

        // The location permission banner has only a positive action here and no dismiss.
        cvLocationPermissionWarning.setOnPositiveClick(v -> ExternalLinkUtils.requestLocationPermission(getActivity()));

        // If there is a pre-populated code from a dynamic link, show the new registration dialog
        if (ValidationUtils.isNotBlank(invitationCodeFromDynamicLink)) {
            showNewRegistrationDialog();
        }

        // The theme colour replaces the layout's heading and text colours only when isValidColor
        // accepts it; otherwise the layout colours stay.
        String headingColor = cbreConfig.getTheme().stylesheet_content_font_colour;
        if (FormatExtensionsKt.isValidColor(headingColor)) {
            int headingColourParsed = Color.parseColor(headingColor);
            TextView cardsWarningHeading = view.findViewById(R.id.cardsWarningHeading);
            TextView cardsWarningText = view.findViewById(R.id.cardsWarningText);
            cardsWarningHeading.setTextColor(headingColourParsed);
            cardsWarningText.setTextColor(headingColourParsed);
        }

    }

    /**
     * Reads the current NFC, Bluetooth and permission state directly, so the banners are correct
     * on resume without waiting for an observer event. Unsupported hardware always hides its
     * banner.
     */
    private void refreshView() {
        final boolean nfcSupported = HidHelper.isNfcSupported(getContext());
        int visibility;
        if (nfcSupported) {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
            visibility = nfcAdapter.isEnabled() ? View.GONE : View.VISIBLE;
            cvNfcWarning.setVisibility(visibility);
        } else {
            cvNfcWarning.setVisibility(View.GONE);
        }

        final boolean bleSupported = HidHelper.isBluetoothSupported();
        if (bleSupported) {
            final BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
            visibility = bleAdapter.isEnabled() ? View.GONE : View.VISIBLE;
            cvBleWarning.setVisibility(visibility);
        } else {
            cvBleWarning.setVisibility(View.GONE);
        }

        HidSettingsState settings = sharedPrefWrapper.getHidSettings();

        // The banner shows when no location permission is granted at all, or when background use
        // is wanted but not granted. For example, with foreground permission, foregroundOnly
        // false, SDK 30 and no background grant, it evaluates to true.
        boolean showWarning = !ExternalLinkUtils.hasAnyLocationPermission(getContext()) || (!settings.foregroundOnly && Build.VERSION.SDK_INT >= 29 && !ExternalLinkUtils.hasBackgroundLocation(getContext()));

        // The label names the missing permission. When showWarning is false, the label is left as
        // it was and the banner is hidden below.
        if (!ExternalLinkUtils.hasAnyLocationPermission(requireContext())) {
            cvLocationPermissionWarning.setLabel(getStringFromResourceWrapper(R.string.mobile_access_location_warning));
        } else if (showWarning) {
            cvLocationPermissionWarning.setLabel(getStringFromResourceWrapper(R.string.mobile_access_location_bg_warning));
        }

        visibility = !showWarning ? View.GONE : View.VISIBLE;
        cvLocationPermissionWarning.setVisibility(visibility);
    }

    private void showNewRegistrationDialog() {
        // The dialog is built once and made non-cancelable, so it closes only through the close
        // icon or a completed setup.
        if (newRegistrationDialog == null) {
            newRegistrationDialog = new Dialog(getActivity());
            newRegistrationDialog.setContentView(R.layout.hid_new_registration_dialog);
            newRegistrationDialog.setCancelable(false);
        }

        final LinearLayout llOuter = newRegistrationDialog.findViewById(R.id.ll_outer);
        // The width is recalculated on every show as 90% of the current screen width.
        llOuter.getLayoutParams().width = ExternalLinkUtils.getScreenWidthFraction(getActivity(), 0.9f);
        final CustomMaterialButton btnNewRegistration = newRegistrationDialog.findViewById(R.id.btn_new_registration);
        // The code is read from the field at tap time, so any edits made after the dialog opens
        // are used.
        btnNewRegistration.setOnClickListener(v -> {
            showLoading();
            hidCardsPresenter.startEndpointSetup(mobileKeysApiFacade, etInvitationCode.getText().toString());
        });

        // The field is null only on the first show. The watcher, the error label lookup and the
        // colouring therefore run once, and later shows reuse them.
        if (etInvitationCode == null) {
            watcher.SimpleTextWatcher textWatcher = new watcher.SimpleTextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    // Rewriting s calls this watcher again. The isFormatted check limits the
                    // rewrite to text it reports as unformatted.
                    if (!HidHelper.isFormatted(s)) {
                        s.replace(0, s.length(), HidHelper.formatCode(HidHelper.stripFormatting(s)));
                    }

                    // 19: full invitation code including separators
                    if (s.toString().length() == 19) {
                        btnNewRegistration.setEnabled(true);
                    } else {
                        btnNewRegistration.setEnabled(false);
                    }
                }
            };

            // The error label is looked up once and kept, so prepareRegistrationFailureScreen and
            // refreshNewRegistration can change it later.
            tvRegError = newRegistrationDialog.findViewById(R.id.btn_registration_error);

            String headingColor = cbreConfig.getTheme().stylesheet_content_font_colour;
            if (FormatExtensionsKt.isValidColor(headingColor)) {
                tvRegError.setTextColor(Color.parseColor(headingColor));
            }

            etInvitationCode = newRegistrationDialog.findViewById(R.id.etInvitationCode);
            etInvitationCode.addTextChangedListener(textWatcher);
        }
        // The button's starting state follows the watcher's rule: only a 19-character code enables
        // it, and blank or partial text disables it.
        if(ValidationUtils.isNotBlank(etInvitationCode.getText().toString())) {
            if (etInvitationCode.getText().length() == 19) {
                btnNewRegistration.setEnabled(true);
            } else {
                btnNewRegistration.setEnabled(false);

            }
        } else {
            btnNewRegistration.setEnabled(false);
        }

        ImageView imageViewClose = newRegistrationDialog.findViewById(R.id.imgClose);
        imageViewClose.setOnClickListener(v -> newRegistrationDialog.dismiss());

        CustomMaterialButton btnHelp = newRegistrationDialog.findViewById(R.id.btn_help);

        btnHelp.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Records whether the user already had cached keys when asking for help.
            bundle.putBoolean(EventParameter.HID_TROUBLE_REGISTERING_TAPPED_FIRST_CARD.getKey(), hidCardsPresenter.hasCachedMobileKeys());
            AnalyticsTracker.trackEvent(getContext(), EventName.HID_TROUBLE_REGISTERING_TAPPED.getKey(), bundle);
        });
        // The field and error styling are reset before the dynamic link code is written. The
        // reverse order would wipe that code.
        refreshNewRegistration();
        if (ValidationUtils.isNotBlank(invitationCodeFromDynamicLink)) {
            etInvitationCode.setText(invitationCodeFromDynamicLink);
            invitationCodeFromDynamicLink = "";
        }
        newRegistrationDialog.show();
    }

    private void showRegistrationSuccessDialog() {
        // The success dialog is built once. Its two button listeners are reattached on every show.
        if (registrationSuccessDialog == null) {
            registrationSuccessDialog = new Dialog(getActivity());
            registrationSuccessDialog.setContentView(R.layout.hid_registration_success_dialog);
        }

        final Button btnViewCards = (CustomMaterialButton) registrationSuccessDialog.findViewById(R.id.btnShowCards);
        final Button btnViewGuide = (CustomMaterialButton) registrationSuccessDialog.findViewById(R.id.btnViewGuide);

        btnViewCards.setOnClickListener(v -> {
            // Requests an endpoint update so the newly registered key reaches the list through
            // codes 104 or 105.
            hidCardsPresenter.updateEndpoint(mobileKeysApiFacade);
            registrationSuccessDialog.dismiss();
        });

        btnViewGuide.setOnClickListener(v -> {
            launchTutorial();
            registrationSuccessDialog.dismiss();
        });

        registrationSuccessDialog.show();
    }

    /**
     * The registration dialog exists here, because setup is started only from its button. A
     * result that comes after the screen was left shows nothing.
     */
    private void onEndpointSetupComplete() {
        mobileKeysApiFacade.onEndpointSetUpComplete();
        hideLoading();
        newRegistrationDialog.dismiss();
        if (isAdded()) {
            prepareRegistrationSuccessScreen();
        }
    }

    private void onEndpointSetupFailure() {
        // The error styling is applied only while the fragment is attached. Loading is hidden in
        // both cases.
        if (isAdded()) {
            prepareRegistrationFailureScreen();
        }
        hideLoading();
    }

    private void prepareRegistrationFailureScreen() {
        // The error stroke and red text stay until refreshNewRegistration sets them back to black
        // on the next opening of the dialog.
        final GradientDrawable bgShape = (GradientDrawable) etInvitationCode.getBackground();
        bgShape.setStroke(2, getResources().getColor(R.color.hid_registration_error_color));
        etInvitationCode.setTextColor(getResources().getColor(R.color.hid_registration_error_color));
        tvRegError.setVisibility(View.VISIBLE);
    }

    private void prepareRegistrationSuccessScreen() {
        showRegistrationSuccessDialog();
    }

    private void refreshNewRegistration() {
        // Resets the field to a black 2-pixel stroke with black, empty text and hides the error
        // label. Each step is skipped if its view has not been looked up.
        if (etInvitationCode != null) {
            final GradientDrawable bgShape = (GradientDrawable) etInvitationCode.getBackground();
            bgShape.setStroke(2, Color.BLACK);
            etInvitationCode.setTextColor(Color.BLACK);
            etInvitationCode.setText("");
        }
        if (tvRegError != null) {
            tvRegError.setVisibility(View.GONE);
        }
    }

}
