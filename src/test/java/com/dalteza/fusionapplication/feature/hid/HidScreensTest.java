/*
 * Checks the keys screen of a registered user under Robolectric, and the HID settings sheet it
 * opens. The keys helper prepares everything first: it signs in, redeems an invitation through the
 * application's OrigoMobileKeys, turns NFC, Bluetooth and location on, and grants both location
 * permissions. Then it starts MainActivity and opens mobile_access. The screen controller is kept
 * in a field, so a test can pause and resume the activity, which is how a permission change
 * reaches the screen. One test turns each condition off and on in turn and checks the warnings.
 * The other changes settings and checks that the scan configuration, the stored preferences and
 * the unlock sound follow.
 */
package com.dalteza.fusionapplication.feature.hid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.data.model.response.HIDSettingToggle;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.hid.cards.HidCardsFragment;
import com.dalteza.fusionapplication.feature.hid.settings.HidSettingsFragment;
import com.london.fenchurch.R;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import mobilekeys.MobileKeysHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The keys screen of a registered user (menu action mobile_access): its warnings, and the HID settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class HidScreensTest {
    /**
     * Granted and denied as a pair. Denying only the background entry gives the other warning
     * text.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    /**
     * Set by keys() and used by the tests to pause and resume the same activity.
     */
    private ActivityController<MainActivity> screen;

    @BeforeClass
    public static void backend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** A user whose phone was registered earlier, NFC, Bluetooth and location on, opens mobile_access from the menu. */
    private HidCardsFragment keys() throws Exception {
        // Builds the registered state the screen expects, all before the activity starts.
        AppStart.signIn();
        Application app = RuntimeEnvironment.getApplication();
        OrigoMobileKeys.addInvitation("KEYSKEYSKEYSKEYS", new OrigoMobileKey("Lobby", "1001", null, "S1"));
        ((CbreApplication) app).getMobileKeys().endpointSetup(new OrigoMobileKeysCallback() {
            @Override public void handleMobileKeysTransactionCompleted() { }
            @Override public void handleMobileKeysTransactionFailed(OrigoMobileKeysException e) { throw new AssertionError(e); }
        }, "KEYS-KEYS-KEYS-KEYS");
        // Runs the main looper so the setup callback has finished before the activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.nfc(app, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Both location permissions are granted, so no warning should show at first.
        shadowOf(app).grantPermissions(LOCATION);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.tapMenuItem(screen.get(), "mobile_access");
        // Waits for the keys fragment to be resumed before returning it.
        return Screens.resumed(screen.get(), HidCardsFragment.class);
    }

    @Test
    public void eachWarningShowsWhileItsConditionIsOffAndGoesWhenItClears() throws Exception {
        View view = keys().requireView();
        Context app = view.getContext().getApplicationContext();
        // The order matters: the loop below turns off the condition whose warning sits at the same
        // index.
        int[] warnings = {R.id.cvNfcWarning, R.id.cvBleWarning, R.id.locationServicesWarning, R.id.cvLocationPermissionWarning};
        // With every condition met, all four warnings start hidden.
        for (int id : warnings) assertEquals(View.GONE, view.findViewById(id).getVisibility());

        // condition -> its warning; the radios report through the system's broadcasts, a permission when the user comes back from its dialog
        for (int row = 0; row < 4; row++) {
            for (boolean on : new boolean[] {false, true}) {
                switch (row) {
                    case 0: shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on); app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)); break;
                    case 1: shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on); app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)); break;
                    case 2: shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(on); app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)); break;
                    default:
                        if (on) shadowOf((Application) app).grantPermissions(LOCATION); else shadowOf((Application) app).denyPermissions(LOCATION);
                        // Permissions send no broadcast, so the activity is paused and resumed to
                        // make the screen check again.
                        screen.pause().resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
                // The expected value is VISIBLE only for the warning matching this row while its
                // condition is off, and GONE for every other case.
                for (int id : warnings) assertEquals("row " + row + " on " + on, !on && id == warnings[row] ? View.VISIBLE : View.GONE, view.findViewById(id).getVisibility());
            }
        }

        // without any location permission the warning asks for one; with it but not in the background, for that
        InfoLabelView permission = view.findViewById(R.id.cvLocationPermissionWarning);
        // The loop ended with both permissions granted, so this leaves fine location without
        // background. The label must ask for background access.
        shadowOf((Application) app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        screen.pause().resume();
        assertEquals(app.getString(R.string.mobile_access_location_bg_warning), permission.getLabel().toString());
        // With neither permission, the label switches to the general location text.
        shadowOf((Application) app).denyPermissions(LOCATION);
        screen.pause().resume();
        assertEquals(app.getString(R.string.mobile_access_location_warning), permission.getLabel().toString());
    }

    @Test
    public void settingsFromTheKeysScreenTakeEffectInTheReaderScanAndTheUnlockSound() throws Exception {
        View keys = keys().requireView();
        MainActivity main = screen.get();
        CbreApplication app = (CbreApplication) main.getApplication();
        // Set before the sheet opens, so the sheet shows the Twist and Go row to the user.
        app.getCbreConfig().getBuildingData().enableTwistGo = HIDSettingToggle.USER; // a building that leaves Twist and Go to its users
        // Twist and Go starts off in the scan configuration.
        assertFalse(app.getOrigoScanConfiguration().isTriggerEnabled(OrigoOpeningType.TWIST_AND_GO));

        keys.findViewById(R.id.menuIcon).performClick(); // the toolbar's settings icon
        HidSettingsFragment settings = Screens.resumed(main, HidSettingsFragment.class);
        View sheet = settings.requireView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.twist_and_go_row).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.mobile_id_row).getVisibility()); // the building fixes mobile ID
        ((CompoundButton) sheet.findViewById(R.id.switchTwistAndGo)).setChecked(true);
        ((CompoundButton) sheet.findViewById(R.id.switchUnlockSound)).setChecked(true);
        // Done applies the switches and closes the sheet. Idling the looper lets both finish
        // before the checks.
        sheet.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is stored in AppPreferences as well as applied to the scan configuration.
        assertTrue(new AppPreferences(main).getHidSettings().twistAndGoEnabled);
        assertTrue(app.getOrigoScanConfiguration().isTriggerEnabled(OrigoOpeningType.TWIST_AND_GO));
        assertTrue(MobileKeysHelper.isEnabled(main, MobileKeysHelper.UNLOCK_SOUND)); // the phone holds keys
        // The sheet is no longer attached once done is clicked.
        assertFalse(settings.isAdded());
    }
}
