/*
 * Checks that a HidSettingsState built from a building and AppPreferences takes each HID toggle
 * from the building, except where the building leaves it to the user, in which case the stored
 * choice is kept. The single test saves one state with setHidSettings. It then builds fresh states
 * from the same prefs under two toggle settings. The save must happen before those constructions,
 * since each of them reads what was stored.
 */
package com.dalteza.fusionapplication.feature.hid.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.response.HIDSettingToggle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The building's HID toggles win over the user's stored choice, except where the building leaves it to the user. */
@RunWith(RobolectricTestRunner.class)
public class HidSettingsStateTest {
    @Test
    public void buildingTogglesOverrideTheStoredChoiceUnlessLeftToTheUser() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        BuildingDataModel building = new BuildingDataModel();
        building.enableMobileId = HIDSettingToggle.USER;
        building.enableTwistGo = HIDSettingToggle.USER;
        HidSettingsState stored = new HidSettingsState(building, prefs);
        stored.mobileIdEnabled = true;
        stored.unlockSoundEnabled = true;
        // This saved state is what both later constructions read back. unlockSoundEnabled has no
        // building toggle here, so it keeps its stored true in both cases.
        prefs.setHidSettings(stored);

        HidSettingsState userChoice = new HidSettingsState(building, prefs);
        assertTrue(userChoice.mobileIdEnabled && userChoice.unlockSoundEnabled);
        // twistAndGoEnabled was never set before saving, so under USER it stays false.
        assertFalse(userChoice.twistAndGoEnabled);

        // The prefs stay the same and only the toggles change. DISABLED turns mobile ID off
        // despite the stored true, and ENABLED turns Twist and Go on although no choice for it was
        // stored.
        building.enableMobileId = HIDSettingToggle.DISABLED;
        building.enableTwistGo = HIDSettingToggle.ENABLED;
        HidSettingsState forced = new HidSettingsState(building, prefs);
        assertFalse(forced.mobileIdEnabled);
        assertTrue(forced.twistAndGoEnabled);
        assertTrue(forced.unlockSoundEnabled);
    }
}
