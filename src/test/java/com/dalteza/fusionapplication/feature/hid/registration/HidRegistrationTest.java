/*
 * Tests HidRegistrationPresenter against the application's SDK through a Host that implements
 * OrigoKeysApiFacade. Host also serves the card tests in another package, which is why it and its
 * app field are public. Its constructor saves building data with HID enabled, and its withKeys
 * flag lets a test make getMobileKeys return null. The single test feeds invitation codes and
 * compares the list of codes the presenter reports. Registration with a good code, a wrong code
 * and no SDK are each checked.
 */
package com.dalteza.fusionapplication.feature.hid.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.selbevia.origo.OrigoKeysApiFacade;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicestandin.AndroidKeyStoreStandIn;

/** Registration with an invitation code (deep link 113): the codes 100, 102 and 103 the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class HidRegistrationTest {
    /** The device's key store, which the app's start-up (the proxy SDK's keys) needs. */
    @BeforeClass
    public static void keyStore() {
        // Installed once for the class, before any Host touches the application's SDK objects.
        AndroidKeyStoreStandIn.install();
    }

    /** The key screens' host: MainActivity hands on the application's SDK objects the same way. */
    public static class Host implements OrigoKeysApiFacade {
        /**
         * The application under Robolectric; every getter below delegates to it.
         */
        public final CbreApplication app = (CbreApplication) RuntimeEnvironment.getApplication();
        /**
         * Package-visible so the test can turn the SDK off after the Host is built.
         */
        boolean withKeys = true;

        public Host() {
            // The user's building has HID access on, as start-up saves it.
            BuildingDataModel building = new BuildingDataModel();
            building.isHidEnabled = true;
            // Replaces whatever building data the configuration held with this model.
            app.getCbreConfig().setBuildingData(building);
        }

        public OrigoMobileKeys getMobileKeys() { return withKeys ? app.getMobileKeys() : null; }
        public OrigoScanConfiguration getOrigoScanConfiguration() { return app.getOrigoScanConfiguration(); }
        public OrigoReaderConnectionController getReaderConnectionController() { return app.getReaderConnectionController(); }
        public void onStartUpComplete() { }
        public void onEndpointSetUpComplete() { }
        public void endpointNotPersonalized() { }
        /**
         * Always false, whatever setup has happened.
         */
        public boolean isEndpointSetUpComplete() { return false; }
    }

    @Test
    public void invitationCodeRegistersAndAWrongOrMissingSdkFails() throws Exception {
        OrigoMobileKeys.addInvitation("AAAABBBBCCCCDDDD", new OrigoMobileKey("Lobby", "1001", null, "S1"));
        List<Integer> states = new ArrayList<>();
        HidRegistrationPresenter presenter = new HidRegistrationPresenter(states::add);
        Host host = new Host();

        // The dashed code redeems the invitation queued without dashes, reporting 100 and then
        // 102, with one key stored.
        presenter.setupEndpoint(host, "AAAA-BBBB-CCCC-DDDD");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(100, 102), states);
        assertEquals(1, host.getMobileKeys().listMobileKeys().size());

        states.clear();
        // A code with no queued invitation reports 100 and then 103.
        presenter.setupEndpoint(host, "ZZZZ-ZZZZ-ZZZZ-ZZZZ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(100, 103), states);

        // Without the SDK the failure follows at once, within the same call.
        states.clear();
        host.withKeys = false;
        presenter.setupEndpoint(host, "AAAA-BBBB-CCCC-DDDD");
        // No looper idle comes before this check, so 103 must already be recorded when
        // setupEndpoint returns.
        assertEquals(Arrays.asList(100, 103), states);
    }
}
