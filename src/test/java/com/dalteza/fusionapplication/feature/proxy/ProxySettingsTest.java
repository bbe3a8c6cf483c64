/*
 * Drives one end-to-end scenario under Robolectric. A signed-in user gets an internet-capable
 * network and signs in to the proxy service through ProxyManager's two asynchronous calls: the
 * verification mail first, then the PIN. The test then opens the proxy cards screen from the menu.
 * On the settings bottom sheet, scanning is switched off and checked in AppPreferences, in the
 * visible message and in the BLE scanner state. Diagnostics are then sent, and the chooser intent
 * the activity starts is checked. Every step needs the backend servers that the class hooks start
 * and stop.
 */
package com.dalteza.fusionapplication.feature.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Parcelable;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import co.rallaro.sdk.ProxySDK;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment;
import com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsBottomSheet;
import com.london.fenchurch.R;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import rallaro.standin.ProxyServer;

/** proxy_building_access from the menu, signed in to proxy: the cards screen's settings sheet turns door scanning off and mails diagnostics. */
@RunWith(RobolectricTestRunner.class)
public class ProxySettingsTest {
    @BeforeClass
    public static void standIns() throws Exception {
        // Starts the backend servers once for the class; the proxy sign-in calls below reach them.
        AppStart.standIns();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops what standIns started.
        AppStart.stop();
    }

    @Test
    public void settingsSheetTogglesScanningAndMailsDiagnostics() throws Exception {
        String email = "alex@acme.example"; // the demo user, known to the proxy stand-in
        SessionCache session = AppStart.signIn();
        UserModel user = session.getUser();
        user.emailAddress = email; // as registration leaves it
        // Written back through setUser so the session holds the address, which the diagnostics
        // body is later expected to contain.
        session.setUser(user);
        MainActivity main = Screens.start();
        // Gives the active network the INTERNET capability, so code that checks connectivity
        // through ConnectivityManager sees the device online.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        // One slot serves both asynchronous calls: the error callback stores the exception, the
        // success callback a marker string, and AppStart.await waits on it.
        AtomicReference<Object> done = new AtomicReference<>();
        ProxyManager.INSTANCE.requestVerificationEmail(email, e -> { done.set(e); return null; }, () -> { done.set("sent"); return null; });
        // If the error callback fired instead, the assertion fails and shows the stored exception
        // rather than the marker.
        assertEquals("sent", AppStart.await(done::get));
        // Cleared so the next await cannot return the first call's marker.
        done.set(null);
        // The PIN is read back from the server ProxyServer.start gives, which keeps the last code
        // issued for the address, so the verification request above must come first.
        ProxyManager.INSTANCE.authenticateWithPin(email, ProxyServer.start().lastCodeFor(email), e -> { done.set(e); return null; }, () -> { done.set("in"); return null; });
        assertEquals("in", AppStart.await(done::get));

        Screens.tapMenuItem(main, "proxy_building_access");
        ProxyCardsFragment cards = Screens.resumed(main, ProxyCardsFragment.class);
        // The cards screen's menu icon opens the settings sheet.
        cards.requireView().findViewById(R.id.menuIcon).performClick();
        ProxySettingsBottomSheet sheet = Screens.resumed(main, ProxySettingsBottomSheet.class);
        RecyclerView list = sheet.requireView().findViewById(R.id.settingsList);
        Screens.texts(list); // laid out, as on a screen

        AppPreferences preferences = new AppPreferences(main);
        assertTrue(preferences.isProxyAutoScanning()); // on until the user turns it off
        // Row 0 holds the scanning switch, row 1 the message text and row 2 the contact button;
        // these positions follow the sheet's list order.
        list.getChildAt(0).findViewById(R.id.switchButton).performClick();
        assertFalse(preferences.isProxyAutoScanning());
        // With scanning off, row 1 shows the prompt to turn it back on.
        assertEquals(main.getString(R.string.proxy_scan_enable_msg), ((TextView) list.getChildAt(1)).getText().toString());
        assertFalse(ProxySDK.isBleScannerRunning(main));

        // Diagnostics go to each e-mail app the device has, once storage may be written.
        Screens.installMailApp(main);
        // Granted before the tap, since diagnostics go out only once storage may be written.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.getChildAt(2).findViewById(R.id.contactBtn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] mails = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // One initial intent per mail app, and installMailApp added exactly one.
        assertEquals(1, mails.length);
        String body = ((Intent) mails[0]).getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the assertion message, so a failure shows its full text.
        assertTrue(body, body.contains("Email: " + email));
        assertTrue(body, body.contains("Scanning off"));
    }
}
