/*
 * Tests HidCardsPresenter and HidService without an activity, using HidRegistrationTest.Host as
 * the facade to the application's SDK objects. The key store is installed once for the class,
 * since start-up needs it. The presenter's updates go into a list through a method reference, so a
 * test can compare the exact sequence of codes. registeredWithBluetoothOn redeems an invitation
 * and turns Bluetooth on first, and the service tests then build HidService through Robolectric
 * controllers. They check start-up, the foreground notification, scanning, the stop intent, and
 * that a restarted service toasts a reader opening only once.
 */
package com.dalteza.fusionapplication.feature.hid.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.dalteza.fusionapplication.feature.hid.registration.HidRegistrationTest;
import com.dalteza.fusionapplication.feature.hid.service.HidService;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.ble.OrigoOpeningStatus;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pelvilin.PelviLinAdapter;
import devicestandin.AndroidKeyStoreStandIn;
import hidhelper.HidHelper;

/** The keys list after registration, and HidService's start-up and BLE scan as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class HidKeysTest {
    @BeforeClass
    public static void keyStore() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void keysListAppearsOnlyOnceTheEndpointIsSetUp() {
        OrigoMobileKeys.addInvitation("KEYSKEYSKEYSKEYS", new OrigoMobileKey("Lobby", "1001", null, "S1"),
                new OrigoMobileKey("Gym", "1002", null, "S2"));
        // Holds the codes the presenter hands its view, plus -1 when the host is told the endpoint
        // is not personalized.
        List<Integer> updates = new ArrayList<>();
        HidRegistrationTest.Host host = new HidRegistrationTest.Host() {
            @Override public void endpointNotPersonalized() { updates.add(-1); }
        };
        // The adapter is built with nulls; only its item count is read later.
        PelviLinAdapter adapter = new PelviLinAdapter(null, null, null);
        HidCardsPresenter presenter = new HidCardsPresenter(updates::add, adapter);

        // Before any setup, the sync reports 101 and then the host's -1, and no keys are cached.
        presenter.syncMobileKeys(host.app, host);
        assertEquals(Arrays.asList(101, -1), updates);
        assertFalse(presenter.hasCachedMobileKeys());

        updates.clear();
        // Idling after setup lets its callback run before the keys are synced again.
        presenter.startEndpointSetup(host, "KEYS-KEYS-KEYS-KEYS");
        shadowOf(Looper.getMainLooper()).idle();
        presenter.syncMobileKeys(host.app, host);
        presenter.updateEndpoint(host);
        shadowOf(Looper.getMainLooper()).idle();
        // Setup reports 100 and 102, the sync 101, the endpoint update 104, and both queued keys
        // reach the adapter.
        assertEquals(Arrays.asList(100, 102, 101, 104), updates);
        assertEquals(2, adapter.getItemCount());
    }

    /** A host whose endpoint has redeemed an invitation (code) to one Lobby key, with Bluetooth on. */
    static HidRegistrationTest.Host registeredWithBluetoothOn(String code) {
        HidRegistrationTest.Host host = new HidRegistrationTest.Host();
        OrigoMobileKeys.addInvitation(code, new OrigoMobileKey("Lobby", "1001", null, "S1"));
        // The callback's presenter has a no-op view and a null adapter, so only the redemption
        // itself matters here.
        host.getMobileKeys().endpointSetup(new EndpointSetupCallback(new HidCardsPresenter(u -> { }, null)), code);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return host;
    }

    @Test
    public void serviceStartsTheSdkAndScansWhileKeysExist() {
        HidRegistrationTest.Host host = registeredWithBluetoothOn("SCANSCANSCANSCAN");

        // create() alone runs the service's start-up. Idling lets it finish before the listener is
        // attached.
        ServiceController<HidService> controller = Robolectric.buildService(HidService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        HidService service = controller.get();
        List<Integer> updates = new ArrayList<>();
        // Packs both values into one int as callback × 10000 + response. For example, 21000 is
        // callback 2 with response 1000, and 31001 is callback 3 with response 1001. This holds
        // only while response stays below 10000.
        service.setHidServiceListener((callback, response) -> updates.add(callback * 10000 + response));
        // Started once, the SDK is not asked again.
        service.applicationStartup();
        // Only one update is recorded, although create() already ran start-up once.
        assertEquals(Arrays.asList(21000), updates);
        assertTrue(service.isEndpointSetUpComplete());

        // A plain start command puts the service in the foreground and starts the reader scan.
        controller.startCommand(0, 1);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(host.getReaderConnectionController().isScanning());

        // The stop intent adds 31001 and makes the service stop itself.
        controller.withIntent(HidHelper.createServiceIntent(host.app, "stop_hid_monitor_service")).startCommand(0, 2);
        assertEquals(Arrays.asList(21000, 31001), updates);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aServiceStartedAgainToastsAnOpenedReaderOnce() {
        HidRegistrationTest.Host host = registeredWithBluetoothOn("AGANAGANAGANAGAN");

        // Stopped from its notification, then started again by the main screen.
        Robolectric.buildService(HidService.class).create().startCommand(0, 1).destroy();
        Robolectric.buildService(HidService.class).create().startCommand(0, 1);
        // One successful tap opening at the Lobby reader.
        host.getReaderConnectionController().openReader(new OrigoReader("Lobby"), OrigoOpeningType.TAP, OrigoOpeningStatus.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one toast, so the destroyed instance adds none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
