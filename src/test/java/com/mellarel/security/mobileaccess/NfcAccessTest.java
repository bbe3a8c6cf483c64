/*
 * Robolectric test of what NfcBackgroundService replies to one fixed command, depending on the
 * SDK's automatic access and NFC preference settings. setUp turns on the NFC feature and adapter,
 * clears MobileAccessProvider's static sMobileAccess by reflection, then configures a new SDK. The
 * test then switches the settings and checks for an empty reply or OK.
 */
package com.mellarel.security.mobileaccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The phone as an NFC card: the reader (the test) selects the app's HCE service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NfcAccessTest {
    /**
     * A fixed command that the test sends as the reader; the same bytes are used in every call.
     */
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xF0, 0x39, 0x41, 0x48, 0x14, (byte) 0x81, 0x00};
    /**
     * The two-byte reply expected when the service accepts the command.
     */
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private MobileAccess mobileAccess;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // One SDK per process: each test starts it afresh for its own application.
        Field instance = MobileAccessProvider.class.getDeclaredField("sMobileAccess");
        instance.setAccessible(true);
        instance.set(null, null);
        mobileAccess = MobileAccessProvider.configure(app, null, "unlock", "foreground");
    }

    @Test
    public void readerGetsASessionOnlyWithAutomaticAccess() {
        NfcBackgroundService service = Robolectric.setupService(NfcBackgroundService.class);

        // Before automatic access is enabled, the same command gets an empty reply.
        assertEquals(0, service.processCommandApdu(SELECT, null).length);

        mobileAccess.setAutomaticAccessEnabled(true);
        // With automatic access on, the same bytes now get OK.
        assertArrayEquals(OK, service.processCommandApdu(SELECT, null));

        // The phone prefers BLE when NFC is not preferred.
        mobileAccess.setIsNfcPreferred(false);
        assertEquals(0, service.processCommandApdu(SELECT, null).length);
        // A command shorter than its command word is refused.
        assertEquals(0, service.processCommandApdu(new byte[] {0x00, (byte) 0xB0}, null).length);
    }
}
