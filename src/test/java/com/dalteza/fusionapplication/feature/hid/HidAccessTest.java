/*
 * Walks the mobile access flow with Robolectric. The menu opens registration, where a wrong
 * invitation code shows the error text and the right one leads through the tutorial to a cards
 * list showing the seeded keys. The test then checks the application's reader connection
 * controller, the HidService start intent, the foreground notification and the toast a reader tap
 * raises. The second test removes the registration screen mid-request and checks that the endpoint
 * is still set up.
 */
package com.dalteza.fusionapplication.feature.hid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.hid.cards.HidCardsFragment;
import com.dalteza.fusionapplication.feature.hid.registration.HidRegistrationFragment;
import com.dalteza.fusionapplication.feature.hid.service.HidService;
import com.dalteza.fusionapplication.feature.hid.tutorial.HidTutorialMainFragment;
import com.london.fenchurch.R;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** mobile_access from the menu: the invitation code registers, the tutorial leads to the keys, and the main screen's HidService scans and emulates the card. */
@RunWith(RobolectricTestRunner.class)
public class HidAccessTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for both tests, so they share the backend's state; each test seeds a different
        // invitation code so neither redeems the other's.
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Test
    public void registrationTutorialKeysAndTheServiceThatOpensDoors() throws Exception {
        AppStart.signIn();
        // The two key names seeded here are what the cards screen must list after registration.
        OrigoMobileKeys.addInvitation("HIDAHIDBHIDCHIDD", new OrigoMobileKey("Lobby", "1001", null, "S1"), new OrigoMobileKey("Car park", "1002", null, "S2"));
        MainActivity main = Screens.start();
        CbreApplication app = (CbreApplication) main.getApplication();
        // Bluetooth and NFC are switched on before the flow starts, so the scan and card emulation
        // checked at the end run with both radios enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Screens.nfc(main, true);

        Screens.tapMenuItem(main, "mobile_access");
        View registration = Screens.resumed(main, HidRegistrationFragment.class).requireView();
        TextView error = registration.findViewById(R.id.btn_registration_error);
        ((EditText) registration.findViewById(R.id.etInvitationCode)).setText("nobodyissuedthis");
        registration.findViewById(R.id.btn_register).performClick();
        // Idling the main looper runs the failed registration's posted callback before the error
        // view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.hid_registration_error), error.getText().toString());
        ((EditText) registration.findViewById(R.id.etInvitationCode)).setText("hidahidbhidchidd"); // grouped as typed
        registration.findViewById(R.id.btn_register).performClick();

        // after registering, the tutorial's three pages, then the keys
        View next = Screens.resumed(main, HidTutorialMainFragment.class).requireView().findViewById(R.id.btnAction);
        // Two clicks go from the first tutorial page to the third, whose button then reads as the
        // view-cards action.
        next.performClick();
        next.performClick();
        assertEquals(main.getString(R.string.hid_tutorial_button_action_view_cards), ((android.widget.TextView) next).getText().toString());
        // The click on the last page leaves the tutorial for the cards screen.
        next.performClick();
        View keys = Screens.resumed(main, HidCardsFragment.class).requireView();
        // The message prints every text found on the screen, so a failure shows what was listed
        // instead of the two key names.
        assertTrue(Screens.texts(keys).toString(), Screens.texts(keys).containsAll(java.util.Arrays.asList("Lobby", "Car park")));

        // the main screen, told of the endpoint, has its bound HID service scan and emulate the card, and starts it in the foreground
        OrigoReaderConnectionController readers = app.getReaderConnectionController();
        assertTrue(readers.isScanning());
        assertTrue(readers.isHceSessionActive());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(HidService.class.getName(), start.getComponent().getClassName());
        // The activity's private bound service is read by reflection; Robolectric only records the
        // start intent, so the test delivers it to this instance by hand on the next line.
        HidService service = ReflectionHelpers.getField(main, "hidService");
        service.onStartCommand(start, 0, 1); // as the device's system hands the start to the running service
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);

        readers.tapNfcReader(); // the phone held to a door reader
        // The reader tap's toast is posted to the main looper and appears only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.hid_nfc_communication_with_reader), ShadowToast.getTextOfLatestToast());
    }

    /** The screen is left while the code is being redeemed: the result, when it comes, finds no screen to draw on and leaves the app running. */
    @Test
    public void aRegistrationThatEndsAfterTheScreenIsLeftStillSetsUpTheEndpoint() throws Exception {
        AppStart.signIn();
        OrigoMobileKeys.addInvitation("HIDEHIDFHIDGHIDH", new OrigoMobileKey("Lobby", "1001", null, "S1"));
        MainActivity main = Screens.start();
        Screens.tapMenuItem(main, "mobile_access");
        HidRegistrationFragment registration = Screens.resumed(main, HidRegistrationFragment.class);
        ((EditText) registration.requireView().findViewById(R.id.etInvitationCode)).setText("hidehidfhidghidh");
        registration.requireView().findViewById(R.id.btn_register).performClick();
        // commitNow removes the fragment at once, before the looper is idled below, so the
        // registration result only arrives after the screen is gone.
        main.getSupportFragmentManager().beginTransaction().remove(registration).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(registration.isAdded());
        // The endpoint setup is checked on the activity's mobile keys, which outlive the removed
        // fragment.
        assertTrue(main.getMobileKeys().isEndpointSetupComplete());
    }
}
