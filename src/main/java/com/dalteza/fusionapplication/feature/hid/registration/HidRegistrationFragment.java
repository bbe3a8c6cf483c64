/*
 * Shows the invitation-code registration screen for mobile keys and runs endpoint setup through
 * HidRegistrationPresenter. onCreate requires the hosting context to be an OrigoKeysApiFacade and
 * builds the presenter with this fragment as its listener. onCreateView reads the title and a
 * one-shot invitation code from the arguments, and onViewCreated wires the views and redraws from
 * the current state. Tapping register moves to the registering state and asks the presenter to set
 * up the endpoint. The answers come back through onUpdate as codes 100 to 103, which show or hide
 * loading or move the state to registered or failed.
 */
package com.dalteza.fusionapplication.feature.hid.registration;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.feature.hid.base.HidBaseFragment;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsFragment;
import com.dalteza.fusionapplication.feature.hid.tutorial.HidTutorialMainFragment;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.selbevia.origo.OrigoKeysApiFacade;
import com.london.fenchurch.R;

import config.ClientConfig;

import hidhelper.HidHelper;

import hidlistener.HidFragmentListener;

import watcher.SimpleTextWatcher;

public class HidRegistrationFragment extends HidBaseFragment implements View.OnClickListener, HidRegistrationPresenter.Listener {
    private static final String TAG = HidRegistrationFragment.class.getName();

    private CustomTextView tvRegError, tvRegistrationHint;
    private CustomMaterialButton btnRegister, troubleRegistering;
    private CustomEditText etInvitationCode;

    private OrigoKeysApiFacade mobileKeysApiFacade;
    private HidFragmentListener iHidFragmentListener;
    private String invitationCodeFromDynamicLink, screenTitle;
    private HidRegistrationPresenter hidRegistrationPresenter;

    /**
     * STATE_REGISTERING has no case in updateView, so a redraw in that state leaves the views as
     * the layout made them.
     */
    private final int STATE_REGISTRATION_BEGIN = 1;
    private final int STATE_REGISTERING = 2;
    private final int STATE_REGISTERATION_FAILURE = 3;
    private final int STATE_REGISTERED = 4;
    /**
     * This field outlives the view, so a result that arrives while the view is gone is still
     * redrawn by initView.
     */
    private int state = STATE_REGISTRATION_BEGIN;

    private void initView(View view) {
        cbreToolbar.setMenuIcon(R.drawable.ic_hid_settings);
        cbreToolbar.setOnMenuClickListener(() -> {
            HidSettingsFragment.newInstance(false).show(getChildFragmentManager(), "");
            AnalyticsTracker.logEvent(getContext(), EventName.HID_SETTINGS_TAPPED.getKey(), null);
        });

        btnRegister = view.findViewById(R.id.btn_register);
        btnRegister.setEnabled(false);

        etInvitationCode = view.findViewById(R.id.etInvitationCode);
        etInvitationCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Replacing the Editable fires this watcher again, and this isFormatted check is
                // what lets that nested call skip the rewrite.
                if (!HidHelper.isFormatted(editable)) {
                    editable.replace(0, editable.length(), HidHelper.formatCode(HidHelper.stripFormatting(editable)));
                }

                // The button turns on only at exactly 19 characters of formatted text, so any
                // shorter or longer input turns it off again.
                if (editable.toString().length() == 19) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }
        });

        tvRegError = view.findViewById(R.id.btn_registration_error);
        tvRegistrationHint = view.findViewById(R.id.registrationHint);

        if (AppConsts.CLIENT.CHARTER_HALL == ClientConfig.client) {
            tvRegistrationHint.setText(R.string.hid_registration_hint_charli);
        }

        btnRegister.setOnClickListener(this);

        // Startup runs only when no endpoint is set up yet. Its result goes to
        // HidHelper.setStartupResult through ApplicationStartupCallback, not to onUpdate.
        if (!HidHelper.isEndpointSetUp()) {
            hidRegistrationPresenter.startupMobileKeys(mobileKeysApiFacade);
        }

        troubleRegistering = view.findViewById(R.id.btn_help);
        troubleRegistering.setOnClickListener(view1 -> {
            Bundle params = new Bundle();
            params.putBoolean(EventParameter.HID_TROUBLE_REGISTERING_TAPPED_FIRST_CARD.getKey(), false);
            AnalyticsTracker.logEvent(getContext(), EventName.HID_TROUBLE_REGISTERING_TAPPED.getKey(), params);
        });

        // Redraws the current state, for example STATE_REGISTERED set by a success that arrived
        // while the view did not exist.
        updateView(state);
    }

    /**
     * The two argument keys must match the ones onCreateView reads back.
     */
    public static HidRegistrationFragment newInstance(String screenTitle, String invitationCodeFromDynamicLink) {
        HidRegistrationFragment fragment = new HidRegistrationFragment();

        Bundle args = new Bundle();
        args.putString("screen_title", screenTitle);
        args.putString("invitationCode", invitationCodeFromDynamicLink);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The facade is told about the new endpoint before the success tutorial is shown. A result
     * that comes while the screen has no view only sets the state, which initView redraws.
     */
    private void onEndpointSetupComplete() {
        this.state = STATE_REGISTERED;

        mobileKeysApiFacade.onEndpointSetUpComplete();

        hideLoading();
        if (getView() != null) {
            prepareRegistrationSuccessScreen();
        }
    }

    /**
     * The state is set before the view check so that initView can redraw the failure screen later
     * if no view exists yet.
     */
    private void onEndpointSetupFailure() {
        state = STATE_REGISTERATION_FAILURE;
        if (getView() != null) {
            prepareRegistrationFailureScreen();
        }
        hideLoading();
    }

    private void prepareRegistrationFailureScreen() {
        // The cast throws ClassCastException unless the field's background is a GradientDrawable.
        // The stroke width of 2 is in pixels.
        GradientDrawable drawable = (GradientDrawable) etInvitationCode.getBackground();
        drawable.setStroke(2, getResources().getColor(R.color.hid_registration_error_color));
        etInvitationCode.setTextColor(getResources().getColor(R.color.hid_registration_error_color));
        tvRegError.setVisibility(View.VISIBLE);
    }

    /**
     * Calling setBackgroundResource swaps out the red-stroked drawable left by a failure. The
     * dynamic-link code is blanked after use, so it fills the field only once and later redraws
     * start empty.
     */
    private void prepareRegistrationScreen() {
        etInvitationCode.setVisibility(View.VISIBLE);
        etInvitationCode.setBackgroundResource(R.drawable.edittext_border);
        etInvitationCode.setText("");

        if (ValidationUtils.isNotBlank(invitationCodeFromDynamicLink)) {
            // Setting the text runs the watcher, which formats the code and enables register when
            // it reaches 19 characters.
            etInvitationCode.setText(invitationCodeFromDynamicLink);
            invitationCodeFromDynamicLink = "";
        }

        btnRegister.setVisibility(View.VISIBLE);
        tvRegError.setVisibility(View.GONE);
    }

    private void prepareRegistrationSuccessScreen() {
        HidTutorialMainFragment
                .newInstance(0)
                .show(getChildFragmentManager(), "");
    }

    private void updateView(int state) {
        switch (state) {
            case STATE_REGISTRATION_BEGIN:
                prepareRegistrationScreen();
                break;

            case STATE_REGISTERATION_FAILURE:
                prepareRegistrationFailureScreen();
                break;

            case STATE_REGISTERED:
                prepareRegistrationSuccessScreen();
                break;

            default:
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Returns to the begin state and reports code 0 to the host's HidFragmentListener.
        if (id == R.id.btn_done) {
            state = STATE_REGISTRATION_BEGIN;
            prepareRegistrationScreen();
            iHidFragmentListener.onUpdate(0);
        } else if (id == R.id.btn_register) {
            // The presenter sends 100 at once, which calls showLoading a second time, and the
            // later 102 or 103 hides it.
            state = STATE_REGISTERING;
            showLoading();
            hidRegistrationPresenter.setupEndpoint(mobileKeysApiFacade, etInvitationCode.getText().toString());
            AnalyticsTracker.logEvent(getContext(), EventName.HID_FIRST_TIME_REGISTER_DEVICE_TAPPED.getKey(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here, before initView can call startupMobileKeys on it. A host
        // that is not a facade makes the fragment fail with IllegalArgumentException.
        if (getContext() instanceof OrigoKeysApiFacade) {
            mobileKeysApiFacade = (OrigoKeysApiFacade) getContext();
            hidRegistrationPresenter = new HidRegistrationPresenter(this);
        } else {
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement MobileKeysApiFacade");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            screenTitle = getArguments().getString("screen_title");
            invitationCodeFromDynamicLink = getArguments().getString("invitationCode");
            // Removing the code from the arguments keeps a recreated view from reapplying it. The
            // field keeps the value until prepareRegistrationScreen uses it.
            getArguments().remove("invitationCode");
        } else {
            screenTitle = getStringFromResourceWrapper(R.string.mobile_access);
        }

        return inflater.inflate(R.layout.fragment_hid_registration, container, false);
    }

    @Override
    public void onUpdate(int state) {
        switch (state) {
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

            default:
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (ValidationUtils.isNotBlank(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        }

        initView(view);
    }
}
