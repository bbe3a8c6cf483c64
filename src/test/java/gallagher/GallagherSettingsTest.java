/*
 * Robolectric tests of the app's building-access screens, driven through the Screens helper and
 * view bindings. One test goes from the menu through invitation, a typed registration code and the
 * credential list to the settings sheet. It checks that the access mode and sensitivity reach both
 * the manager singleton and AppPreferences. The other checks that the support form opened from the
 * credentials list does not open again when the activity is recreated. The app backend starts once
 * per class through AppStart, and each test gets a fresh AccessCloudStandIn server for its
 * invitations.
 */
package gallagher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import accesscloud.AccessCloudStandIn;
import app.binding.AccessModeOptionsBinding;
import app.binding.GallagherInvitationBinding;
import app.binding.ToggleButtonGroupBinding;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsFragment;
import com.dalteza.fusionapplication.feature.gallagher.invitation.GallagherInvitationFragment;
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationFragment;
import com.dalteza.fusionapplication.feature.gallagher.settings.GallagherSettingsBottomSheet;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment;
import com.london.fenchurch.R;
import com.mellarel.security.mobileaccess.BluetoothConnectionSensitivity;
import com.mellarel.security.mobileaccess.BluetoothScanMode;
import android.widget.EditText;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** gallagher_building_access from the menu: the invitation typed into the registration screen, the credential listed, then the settings sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the whole settings sheet
public class GallagherSettingsTest {
    /**
     * A new server for each test, started in start and stopped in stop.
     */
    AccessCloudStandIn cloud;

    @BeforeClass
    public static void backend() throws Exception {
        // Class-wide setup: every test here shares the backend that AppStart starts.
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Before
    public void start() throws Exception {
        cloud = new AccessCloudStandIn().start();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void invitationTypedInRegistersAndTheSettingsSheetSetsAccessModeAndSensitivity() throws Exception {
        AppStart.signIn(); // the demo user's building grants them access
        MainActivity main = Screens.start();
        // The package signature is set on the running activity's package info before the
        // registration flow begins.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] {new Signature("30820122")};
        shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true); // registration needs a lock screen

        Screens.tapMenuItem(main, "gallagher_building_access");
        GallagherInvitationBinding.bind(Screens.resumed(main, GallagherInvitationFragment.class).requireView()).requestAccessButton.performClick();
        View registration = Screens.resumed(main, GallagherRegistrationFragment.class).requireView();
        EditText code = registration.findViewById(R.id.etPinEntry);
        // The code is built with invite(7, ..., false), so no second factor is needed. Its dashes
        // are removed and each remaining character is appended alone, as keystrokes would arrive.
        for (char c : cloud.invite(7, "Fenchurch House", false).code.replace("-", "").toCharArray()) code.append(String.valueOf(c)); // dashes come as typed
        registration.findViewById(R.id.btnRegisterAccess).performClick();
        // Registration succeeded only if the credentials screen is reached and lists the invited
        // facility's name.
        View credentials = Screens.resumed(main, GallagherCredentialsFragment.class).requireView();
        assertTrue(Screens.texts(credentials).toString(), Screens.texts(credentials).contains("Fenchurch House"));

        credentials.findViewById(R.id.menuIcon).performClick();
        RecyclerView settings = Screens.resumed(main, GallagherSettingsBottomSheet.class).requireView().findViewById(R.id.settingsList);
        // Rows are found by position: child 2 is the access mode row and child 4 the sensitivity
        // row. The tall-screen qualifier keeps both rows laid out.
        AccessModeOptionsBinding.bind(settings.getChildAt(2)).screenOnBtn.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the sensitivity buttons are wired once laid out
        ToggleButtonGroupBinding.bind(settings.getChildAt(4)).veryLowButton.performClick();

        AppPreferences preferences = new AppPreferences(main);
        // Each setting is checked twice: in the manager singleton and as the value stored in
        // AppPreferences.
        assertEquals(BluetoothScanMode.BACKGROUND_SCREEN_ON, GallagherManager.INSTANCE.getScanMode());
        assertEquals(BluetoothScanMode.BACKGROUND_SCREEN_ON.getValue(), preferences.getGallagherBleBg());
        assertEquals(BluetoothConnectionSensitivity.VERY_LOW, GallagherManager.INSTANCE.getSensitivity());
        // Delta 0: the stored sensitivity must equal the enum's value exactly.
        assertEquals(BluetoothConnectionSensitivity.VERY_LOW.getValue(), preferences.getGallagherBleSensitivity(), 0);
    }

    /** The credentials screen's Contact support button opens the form once: back on the credentials and the phone turned, the form does not open again by itself. */
    @Test
    public void contactSupportOpensTheFormOnceAndNotAgainWhenTheScreenIsRebuilt() throws Exception {
        AppStart.signIn();
        // The activity is built through an ActivityController rather than Screens.start, so it can
        // be recreated below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.shown(screen.get(), HomeFragment.class);
        // Opened directly with a null argument, without going through registration.
        GallagherCredentialsFragment.Companion.newInstance(null).display(screen.get());
        RecyclerView list = Screens.resumed(screen.get(), GallagherCredentialsFragment.class).requireView().findViewById(R.id.credentialsList);
        // The buttons row is the adapter's last item, so its index is itemCount - 1.
        Screens.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.btnContactSupport).performClick(); // the buttons row, last
        Screens.resumed(screen.get(), MobileAccessTroubleRegisteringFragment.class);
        // Returns to the credentials screen before the rebuild, so only a fresh opening could
        // bring the form back.
        screen.get().getSupportFragmentManager().popBackStackImmediate(); // back to the credentials
        Screens.resumed(screen.get(), GallagherCredentialsFragment.class);

        // recreate rebuilds the activity and its fragments from saved state; idling the looper
        // runs any pending fragment transactions before the check.
        screen.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("the form opened again by itself", screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(MobileAccessTroubleRegisteringFragment.class::isInstance));
    }
}
