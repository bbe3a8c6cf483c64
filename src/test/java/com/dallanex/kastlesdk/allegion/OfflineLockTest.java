package com.dallanex.kastlesdk.allegion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.allegion.model.KSBLEAllegionDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dalteza.fusionapplication.common.AppStart;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import allegionserver.AccessServerStandIn;
import allegionserver.LockStandIn;
import devicestandin.AndroidKeyStoreStandIn;

/**
 * The offline-lock job through KSOfflineLockPresenter: the device enrols with the user's id token,
 * a scan finds a lock, the user's right and its payload are fetched and the payload is sent to the
 * lock, against the SDK's server stand-in and a lock played through the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineLockTest {

    static AccessServerStandIn server;
    KSOfflineLockPresenter presenter;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccessServerStandIn();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The user's offline-lock settings (as the SDK's readers sync keeps them). */
    @Before
    public void settings() {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        DallanexManager.getInstance().init(app, error -> { });
        KSAppPreference.saveAllegionSubscriptionKey(server.seed.get("subscriptionKey").getAsString());
        KSAppPreference.saveAllegionIntegrationID(server.seed.get("integrationId").getAsString());
        KSAppPreference.saveAllegionAccessToken("access-token-alex-morgan");
        presenter = new KSOfflineLockPresenter();
    }

    /** Enrols the device with the id token: whether it is enrolled. */
    Boolean enrol(String idToken) throws Exception {
        KSAppPreference.saveAllegionIdToken(idToken);
        AtomicReference<Boolean> enrolled = new AtomicReference<>();
        presenter.enrollDeviceIfConfigured(enrolled::set);
        return AppStart.await(enrolled::get);
    }

    /** Scans until the lock is found and unlocks it: "opened" or the failure message. */
    String unlock(LockStandIn lock) throws Exception {
        AtomicReference<KSBLEDevice> found = new AtomicReference<>();
        presenter.startScan(found::set, 5000);
        lock.advertise(-60);
        KSBLEAllegionDevice device = (KSBLEAllegionDevice) AppStart.await(found::get);
        AtomicReference<String> result = new AtomicReference<>();
        presenter.unlockDevice(device.getAllegionDevice(), new KSAllegionUnlockCallback() {
            @Override
            public void success() {
                result.set("opened");
            }

            @Override
            public void failure(String message) {
                result.set(message);
            }
        });
        return AppStart.await(result::get);
    }

    @Test
    public void aFoundLockOpensWithThePayloadOfTheUsersRight() throws Exception {
        assertEquals(Boolean.TRUE, enrol("id-token-alex-morgan"));
        LockStandIn lock = new LockStandIn("C0:FF:EE:00:00:01", server.lockSecret("C0:FF:EE:00:00:01"));
        assertEquals("opened", unlock(lock));
        assertEquals(1, lock.opened);
        assertTrue(KSAppPreference.isAllegionEnrollmentFlag());
    }

    @Test
    public void aLockTheUsersRightDoesNotCoverRefusesThePayload() throws Exception {
        assertEquals(Boolean.TRUE, enrol("id-token-alex-morgan"));
        LockStandIn lock = new LockStandIn("C0:FF:EE:00:00:02", server.lockSecret("C0:FF:EE:00:00:02"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_error_allegion_payload_access_failed), unlock(lock));
        assertEquals(0, lock.opened);
    }

    @Test
    public void anIdTokenTheServerDoesNotKnowLeavesTheDeviceUnenrolled() throws Exception {
        assertEquals(Boolean.FALSE, enrol("id-token-nobody"));
        assertFalse(KSAppPreference.isAllegionEnrollmentFlag());
    }
}
