package com.dalteza.fusionapplication.feature.welterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.Screens;
import com.london.fenchurch.R;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** welterio_access from the menu: the user's lift credential, and the NFC warning while the phone's NFC is off. */
@RunWith(RobolectricTestRunner.class)
public class WelterioAccessTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Test
    public void credentialShowsWithAnNfcWarningThatLeadsToTheNfcSettings() throws Exception {
        AppStart.signIn();
        MainActivity main = Screens.start();
        NfcAdapter nfc = Screens.nfc(main, false);

        Screens.tapMenuItem(main, "welterio_access");
        RecyclerView list = Screens.resumed(main, WelterioFragment.class).requireView().findViewById(R.id.credentialsList);
        List<String> shown = Screens.texts(list);
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.mobile_access_nfc_warning)));
        assertTrue(shown.toString(), shown.contains("Acme Ltd")); // the user's company on the credential

        // The first row is taken to be the warning. getNextStartedActivity reads the intent
        // Robolectric recorded instead of opening another screen.
        list.getChildAt(0).findViewById(R.id.btnPositive).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // NFC turned on: the warning goes, the credential stays
        shadowOf(nfc).setEnabled(true);
        // The broadcast is sent by hand so the screen learns of the change made on the shadow
        // adapter.
        main.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
        // The poll yields null while the warning is still listed, so await keeps retrying until it
        // has gone; a null result means it never went, which the assertion below reports.
        shown = AppStart.await(() -> {
            List<String> now = Screens.texts(list);
            return now.contains(main.getString(R.string.mobile_access_nfc_warning)) ? null : now;
        });
        assertTrue(String.valueOf(shown), shown != null && shown.contains("Acme Ltd"));
    }
}
