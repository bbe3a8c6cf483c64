/*
 * Shows a bottom sheet of HID unlock settings whose switches save each change through the
 * presenter and log it to analytics. onViewCreated builds the presenter and keeps the host context
 * as an OrigoKeysApiFacade when it is one, then calls initView, which reads the argument flag and
 * wires the switches. The mobile ID and twist-and-go switches are shown and wired only when the
 * building data marks that toggle as USER. The sound and vibration switches are wired in every
 * case. The done button dismisses the sheet and then notifies the listener set through
 * setOnSettingsSavedListener, if any.
 */
package com.dalteza.fusionapplication.feature.hid.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.dalteza.fusionapplication.customview.CustomBottomSheet;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.data.model.response.HIDSettingToggle;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.selbevia.origo.OrigoKeysApiFacade;
import com.london.fenchurch.R;
import hidhelper.HidHelper;
import mobilekeys.MobileKeysHelper;

public class HidSettingsFragment extends CustomBottomSheet {

    private HidSettingsPresenter hidSettingsPresenter;
    /**
     * Read from the "has_mobile_keys" argument in initView and passed to MobileKeysHelper on each
     * sound change. It stays false when the fragment has no arguments.
     */
    private boolean hasMobileKeys;
    /**
     * Set only when the fragment's context implements OrigoKeysApiFacade. When it is null,
     * twist-and-go changes skip the scan configuration refresh.
     */
    private OrigoKeysApiFacade mobileKeysApiFacade;



    /**
     * Needs hidSettingsPresenter to exist already, because every switch takes its starting state
     * from getSettings(). onViewCreated creates the presenter just before calling this method.
     */
    private void initView(View view) {

        if (this.getArguments() != null) {
            hasMobileKeys = this.getArguments().getBoolean("has_mobile_keys");
        }

        SwitchCompat switchMobileId = view.findViewById(R.id.switchMobileIdProtection);
        SwitchCompat switchTwistAndGo = view.findViewById(R.id.switchTwistAndGo);
        SwitchCompat switchUnlockSound = view.findViewById(R.id.switchUnlockSound);
        SwitchCompat switchVibration = view.findViewById(R.id.switchUnlockVibration);


        if (AppUiUtils.getAppSession(requireContext()).getBuildingData().enableMobileId == HIDSettingToggle.USER) {
            view.findViewById(R.id.mobile_id_row).setVisibility(View.VISIBLE);

            // setChecked runs before the listener is attached, so the starting state neither saves
            // nor logs anything.
            switchMobileId.setChecked(hidSettingsPresenter.getSettings().mobileIdEnabled);
            switchMobileId.setOnCheckedChangeListener((buttonView, isChecked) -> {
                hidSettingsPresenter.updateSetting(HidSettingsState.SETTING_MOBILE_ID, isChecked);
                hidSettingsPresenter.logSettingChanged(requireContext(), HidSettingsState.SETTING_MOBILE_ID, isChecked);
            });
        }

        if (AppUiUtils.getAppSession(requireContext()).getBuildingData().enableTwistGo == HIDSettingToggle.USER) {
            view.findViewById(R.id.twist_and_go_row).setVisibility(View.VISIBLE);

            switchTwistAndGo.setChecked(hidSettingsPresenter.getSettings().twistAndGoEnabled);
            switchTwistAndGo.setOnCheckedChangeListener((buttonView, isChecked) -> {
                hidSettingsPresenter.updateSetting(HidSettingsState.SETTING_TWIST_AND_GO, isChecked);
                // updateSetting has already stored the new value by this point, so the scan
                // configuration is refreshed after the preference is saved.
                if (mobileKeysApiFacade != null) {
                    HidHelper.updateScanConfiguration(getContext(), mobileKeysApiFacade.getOrigoScanConfiguration());
                }
                hidSettingsPresenter.logSettingChanged(requireContext(), HidSettingsState.SETTING_TWIST_AND_GO, isChecked);
            });
        }

        switchUnlockSound.setChecked(hidSettingsPresenter.getSettings().unlockSoundEnabled);
        switchVibration.setChecked(hidSettingsPresenter.getSettings().unlockVibrationEnabled);

        switchUnlockSound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            hidSettingsPresenter.updateSetting(HidSettingsState.SETTING_UNLOCK_SOUND, isChecked);
            // Passes on the argument flag together with the new value.
            MobileKeysHelper.updateUnlockSound(getContext(), hasMobileKeys, isChecked);
            hidSettingsPresenter.logSettingChanged(requireContext(), HidSettingsState.SETTING_UNLOCK_SOUND, isChecked);
        });

        switchVibration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            hidSettingsPresenter.updateSetting(HidSettingsState.SETTING_UNLOCK_VIBRATION, isChecked);
            hidSettingsPresenter.logSettingChanged(requireContext(), HidSettingsState.SETTING_UNLOCK_VIBRATION, isChecked);
        });

        CustomMaterialButton btnSave = view.findViewById(R.id.done);
        // Each toggle is saved as it happens, so done only closes the sheet and then informs the
        // listener.
        btnSave.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onSettingsSaved();
            }
        });
    }

    /**
     * Keeps the flag in the arguments bundle so that Android can restore it when it re-creates the
     * fragment.
     */
    public static HidSettingsFragment newInstance(boolean hasMobileKeys) {
        HidSettingsFragment fragment = new HidSettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("has_mobile_keys", hasMobileKeys);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hid_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is built each time the view is created. Its constructor reloads the
        // state from the building data and the stored preferences.
        hidSettingsPresenter = new HidSettingsPresenter(getContext());

        if (getContext() instanceof OrigoKeysApiFacade) {
            mobileKeysApiFacade = (OrigoKeysApiFacade) getContext();
        }
        initView(view);
    }

    public interface OnSettingsSavedListener {
        void onSettingsSaved();
    }

    /**
     * Package-private and null until setOnSettingsSavedListener is called. The done handler checks
     * it for null.
     */
    OnSettingsSavedListener callback;

    public void setOnSettingsSavedListener(OnSettingsSavedListener callback) {
        this.callback = callback;
    }

}
