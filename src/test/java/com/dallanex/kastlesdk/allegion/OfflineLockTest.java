/*
 * Runs the offline-lock flow end to end under Robolectric: register a user, run the readers sync,
 * wait for device enrolment, scan for a lock and unlock it. An AccessServerStandIn shared by the
 * whole class holds each lock's secret. A DallanexSdkServer started per test serves registration
 * and reader data. The phone setup must happen before the SDK init, and the tests then wait on
 * asynchronous results through DallanexSdkTest.waitFor and AppStart.await. A LockStandIn
 * advertises over the Bluetooth shadows and counts its openings.
 */
package com.dallanex.kastlesdk.allegion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.DallanexSdkTest;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.allegion.model.KSBLEAllegionDevice;
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.process.KSReaderProcessTimerTask;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dalteza.fusionapplication.common.AppStart;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import allegionserver.AccessServerStandIn;
import allegionserver.LockStandIn;
import dallanexserver.DallanexSdkServer;
import devicestandin.AndroidKeyStoreStandIn;

/**
 * The offline-lock job: the SDK's readers sync brings the user's offline-lock settings and enrols
 * the device, the BLE scan finds a lock, and KSOfflineLockPresenter fetches the user's right and
 * its payload and sends the payload to the lock, against the SDK's server stand-ins and a lock
 * played through the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineLockTest {

    /**
     * One lock server for the whole class, started before any test; lockSecret gives each lock's
     * address its secret. The readers server, by contrast, is new for each test.
     */
    static AccessServerStandIn server;
    DallanexSdkServer readersServer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccessServerStandIn();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void phone() throws Exception {
        // The key store is installed, the scan and connect permissions are granted and the adapter
        // is enabled, all before the SDK init, so init and the scans that follow run on a phone
        // ready for Bluetooth.
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        readersServer = new DallanexSdkServer();
        readersServer.start();
        DallanexManager.getInstance().init(app, error -> { });
    }

    @After
    public void stopReadersServer() {
        readersServer.stop();
    }

    /** The user registers for door access and the readers sync the SDK queues runs, as the system hands it over. */
    void registerAndSync(String email) throws Exception {
        // Registration has to succeed first, because the readers sync runs for a registered user.
        assertNull(DallanexSdkTest.register(readersServer, email, true).getError());
        // onHandleWork is not public, so reflection calls it directly, with the same intent action
        // the SDK queues.
        Method work = KSUpdateReadersDataService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        KSUpdateReadersDataService service = Robolectric.buildService(KSUpdateReadersDataService.class).create().get();
        // The work runs on its own thread, which leaves the test thread free to idle the main
        // looper in waitFor, where replies that the work may wait on are delivered.
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, new Intent("FETCH_READERS_DATA"));
            } catch (ReflectiveOperationException e) {
                // Exceptions thrown by onHandleWork arrive wrapped in InvocationTargetException, a
                // ReflectiveOperationException. They only end the worker thread, so a failing sync
                // shows up in the assertions that come after.
                throw new AssertionError(e);
            }
        });
        worker.start();
        // The worker counts as finished once its thread has died, with the same 20 s limit as
        // waitFor.
        DallanexSdkTest.waitFor(() -> !worker.isAlive());
    }

    /** Scans (as the SDK's own scan does) until the lock is found and unlocks it: "opened" or the failure message. */
    String unlock(LockStandIn lock) throws Exception {
        AtomicReference<KSBLEDevice> found = new AtomicReference<>();
        new KSOfflineLockPresenter().startScan(found::set, 5000);
        // The lock advertises only after the scan has been started, and the first device the scan
        // reports is taken.
        lock.advertise(-60);
        // await returns null when nothing is found within 10 s, and the test then fails at
        // getAllegionDevice with a NullPointerException.
        KSBLEAllegionDevice device = (KSBLEAllegionDevice) AppStart.await(found::get);
        AtomicReference<String> result = new AtomicReference<>();
        // The unlock uses a second presenter instance, so it relies on no state kept by the
        // scanning one.
        new KSOfflineLockPresenter().unlockDevice(device.getAllegionDevice(), new KSAllegionUnlockCallback() {
            @Override
            public void success() {
                result.set("opened");
            }

            @Override
            public void failure(String message) {
                result.set(message);
            }
        });
        // The result is "opened" on success, the failure message otherwise, or null if neither
        // callback fires within 10 s.
        return AppStart.await(result::get);
    }

    @Test
    public void theReadersSyncEnrolsTheDeviceAndTheScanOpensTheUsersLockNearBy() throws Exception {
        registerAndSync("alex.morgan@tenant.example");
        assertTrue(KSAppPreference.isAllegion2LocksSupported());
        // Enrolment finishes after the sync returns, so the flag is polled until it is true; a
        // timeout leaves null, and the comparison with TRUE fails.
        assertEquals(Boolean.TRUE, AppStart.await(() -> KSAppPreference.isAllegionEnrollmentFlag() ? true : null));
        // The lock's secret comes from the lock server under the same address, so only a device
        // enrolled with that server can open it.
        LockStandIn lock = new LockStandIn("C0:FF:EE:00:00:01", server.lockSecret("C0:FF:EE:00:00:01"));

        // the SDK's BLE scan, with the lock (the user's reader 103) close by
        KSBLEServiceDataModel.getInstance().initialize();
        // startScan returns true only with the permissions and the enabled adapter set up in
        // phone().
        assertTrue(new KSBluetoothScanManager().startScan());
        lock.advertise(-55);
        // The timer task is run once by hand only after the scan has mapped the lock to reader
        // 103, since that run has to find the lock in the mapping.
        assertNotNull(AppStart.await(() -> KSBLEServiceDataModel.getInstance().getScanningDeviceFromMapping(103)));
        new KSReaderProcessTimerTask().run();

        // Exactly one opening is required; if opened goes straight to 2, every poll sees something
        // other than 1 and the await returns null.
        assertEquals(Integer.valueOf(1), AppStart.await(() -> lock.opened == 1 ? 1 : null));
    }

    @Test
    public void theAppsRefreshOfTheReadersEnrolsTheDeviceToo() throws Exception {
        assertNull(DallanexSdkTest.register(readersServer, "alex.morgan@tenant.example", true).getError());
        // The interactor's refreshReaderData, with no service work involved, also leads to the
        // enrolment flag being set.
        assertNull(DallanexSdkTest.call(cb -> DallanexManager.getInstance().fetchServiceManagerInteractor().refreshReaderData(cb)).getError());
        assertEquals(Boolean.TRUE, AppStart.await(() -> KSAppPreference.isAllegionEnrollmentFlag() ? true : null));
    }

    @Test
    public void aLockTheUsersRightDoesNotCoverRefusesThePayload() throws Exception {
        registerAndSync("alex.morgan@tenant.example");
        // The wait for enrolment is not asserted here, because this test checks the unlock
        // refusal.
        AppStart.await(() -> KSAppPreference.isAllegionEnrollmentFlag() ? true : null);
        LockStandIn lock = new LockStandIn("C0:FF:EE:00:00:02", server.lockSecret("C0:FF:EE:00:00:02"));
        // The lock answers the payload with a refusal, which reaches the callback as the text of
        // the payload-access-failed string resource, and opened stays 0.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_error_allegion_payload_access_failed), unlock(lock));
        assertEquals(0, lock.opened);
    }

    @Test
    public void anIdTokenTheServerDoesNotKnowLeavesTheDeviceUnenrolled() throws Exception {
        registerAndSync("sam.lee@tenant.example"); // the building's lock server has no account for Sam
        AtomicReference<Boolean> enrolled = new AtomicReference<>();
        // Called directly, enrolment reports false for a user the lock server has no account for,
        // and the preference flag stays unset.
        new KSOfflineLockPresenter().enrollDeviceIfConfigured(enrolled::set);
        assertEquals(Boolean.FALSE, AppStart.await(enrolled::get));
        assertFalse(KSAppPreference.isAllegionEnrollmentFlag());
    }
}
