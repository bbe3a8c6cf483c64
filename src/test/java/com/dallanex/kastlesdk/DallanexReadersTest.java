/*
 * Runs the reader SDK against a local server (DallanexSdkServer). It registers a user, fetches
 * their reader list into the database and the in-memory BLE model, matches scanned advertisements
 * against that list, and opens a door over GATT. Every test starts from registerUser and stops the
 * server afterwards. The public static helpers build a reader advertisement, run the BLE service
 * together with its queued database work, and play the reader's side of a GATT connection.
 */
package com.dallanex.kastlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLECallback;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.process.KSReaderProcessTimerTask;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;

import dallanexserver.DallanexSdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/** The reader list from the server, the BLE service, readers found as BLE devices, and unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DallanexReadersTest {

    DallanexSdkServer server;

    /**
     * Each test gets a new server, an initialised manager whose error callback does nothing, and a
     * registered user; registration must report no error.
     */
    @Before
    public void registerUser() throws Exception {
        server = new DallanexSdkServer();
        server.start();
        DallanexManager.getInstance().init(RuntimeEnvironment.getApplication(), error -> { });
        assertNull(DallanexSdkTest.register(server, "sam.lee@tenant.example", true).getError());
    }

    @After
    public void stopServer() {
        // Stops the server started in registerUser.
        server.stop();
    }

    @Test
    public void refreshStoresTheUsersReaders() throws Exception {
        KSServiceResponse response = DallanexSdkTest.call(cb ->
                DallanexManager.getInstance().fetchServiceManagerInteractor().refreshReaderData(cb));
        assertNull(response.getError());

        List<KSReaderNetworkData> stored = new ArrayList<>();
        // The database is built, read and closed on a separate thread that is joined before the
        // asserts, so the list is complete when it is checked.
        Thread reader = new Thread(() -> {
            KSAppDatabase database = KSDatabaseUtil.buildDatabase(RuntimeEnvironment.getApplication());
            stored.addAll(KSDatabaseUtil.getReaders(database));
            KSDatabaseUtil.closeDatabase(database);
        });
        reader.start();
        reader.join();
        // The server holds exactly one reader for this user, and the refresh also puts it into the
        // BLE model.
        assertEquals(1, stored.size());
        assertEquals("Main entrance", stored.get(0).getDescription());
        assertEquals(1, KSBLEServiceDataModel.getInstance().getBLEReaderList().size());
    }

    @Test
    public void aReaderSeenCloseByIsReportedInItsActionZone() {
        // Loads the user's readers, which the detection below matches against.
        DallanexSdkTest.call(cb -> DallanexManager.getInstance().fetchServiceManagerInteractor().refreshReaderData(cb));
        List<KSBLEReaderModel> detected = new ArrayList<>();
        DallanexManager.getInstance().fetchReaderInteractor().registerReaderCallback(new KSBLECallback() {
            @Override public void onReaderDetected(KSBLEReaderModel readerModel) { detected.add(readerModel); }
            @Override public void onReaderError(KSBLEReaderErrorModel errorModel) { }
        });
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        KSBLEServiceDataModel.getInstance().initialize();
        // the readers in range: a scan that starts reports them
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(advertisement(101, -55));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(advertisement(102, -40));
        // The two results added above are reported once this scan starts.
        assertTrue(new KSBluetoothScanManager().startScan());
        // Runs one pass of the reader processing task by hand on this thread.
        new KSReaderProcessTimerTask().run();
        DallanexSdkTest.waitFor(() -> !detected.isEmpty());

        // 102 is not this user's reader; 101 at -55 dBm is within its action RSSI of -60
        assertEquals(101, detected.get(0).getReaderId());
        assertEquals(5, detected.get(0).getReaderZone());
        assertEquals("Main entrance", detected.get(0).getDescription());
        // reader type 2097216: an interior reader opened by virtual key (mode 1)
        assertEquals(2, detected.get(0).getReaderType());
        assertEquals(1, detected.get(0).getReaderModeOfOperation());
    }

    @Test
    public void bleStartsWithThePermissionsAndATappedReaderIsSentTheCardOverGatt() throws Exception {
        DallanexSdkTest.call(cb -> DallanexManager.getInstance().fetchServiceManagerInteractor().refreshReaderData(cb));
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> failures = new ArrayList<>();
        List<Boolean> started = new ArrayList<>();
        KSInitBLECallback callback = new KSInitBLECallback() {
            @Override public void onInitSuccess() { started.add(true); }
            @Override public void onInitFailure(int code, String message) { failures.add(code); }
            @Override public void onInitFailure(int code, String message, List list) { failures.add(code); }
        };
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth on but no permissions granted, init fails first with code 3.
        DallanexManager.getInstance().initBLE(callback);
        assertEquals(3, (int) failures.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACTIVITY_RECOGNITION);
        // After location, phone state and activity recognition are granted, init succeeds once and
        // starts KSBLEService.
        DallanexManager.getInstance().initBLE(callback);
        assertEquals(1, started.size());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(KSBLEService.class.getName(), service.getComponent().getClassName());

        ServiceController<KSBLEService> controller = runService(service);
        assertEquals(1, KSBLEServiceDataModel.getInstance().getBLEReaderList().size());

        // the reader advertises, a few metres away; the user taps unlock in the app
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(1, advertisement(101, -70));
        // After the scan result above (callback type 1, -70 dBm) reaches the service's own scan
        // callback, the tapped reader is identified by its id alone.
        KSBLEReaderModel tapped = new KSBLEReaderModel();
        tapped.setReaderId(101);
        DallanexManager.getInstance().fetchReaderInteractor().openDoorForIntentType(tapped);

        // Once connected, the phone wrote a 20-byte payload to the reader's characteristic.
        assertEquals(20, shadowOf(readerConnected()).getLatestWrittenBytes().length);
        controller.destroy();
    }

    /** The reader's GATT side (a device): it answers the phone's connection with its service and takes what the phone writes. */
    public static BluetoothGatt readerConnected() {
        // The same address that every advertisement from this class uses, so this is the device
        // the SDK connects to.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Waits until the SDK has opened a GATT connection to the device, then takes the latest
        // one.
        DallanexSdkTest.waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        // A primary service with one writable characteristic, under the UUIDs given here.
        BluetoothGattService reader = new BluetoothGattService(
                UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        reader.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(reader);
        // Reporting a successful connection lets the SDK discover the service just added and write
        // to it; the wait below ends at the first write.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        DallanexSdkTest.waitFor(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        return gatt;
    }

    /** Runs the BLE service as the platform would, with the database work it queues, until it scans. */
    public static ServiceController<KSBLEService> runService(Intent service) throws Exception {
        // Built, created and sent a start command, as the platform does when the intent is
        // started.
        ServiceController<KSBLEService> controller = Robolectric.buildService(KSBLEService.class, service).create().startCommand(0, 1);
        // the database work the service queued: load the stored readers, then announce it
        Method work = KSReadersDatabaseService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        KSReadersDatabaseService databaseService = Robolectric.buildService(KSReadersDatabaseService.class).create().get();
        // The work runs on its own thread and is joined, so the stored readers are loaded before
        // the scan wait.
        Thread worker = new Thread(() -> {
            try {
                work.invoke(databaseService, new Intent("SETUP_BLE_MODEL"));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        worker.join();
        // Returns only once the service has started a BLE scan.
        DallanexSdkTest.waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        return controller;
    }

    /** A reader's advertisement: service UUID at 5..20, flags at 25, reader id at 27..30. */
    public static ScanResult advertisement(int readerId, int rssi) {
        // 31 zero bytes with the reader id written big-endian at 27..30; reader 101 gives 00 00 00
        // 65 there.
        byte[] bytes = new byte[31];
        ByteBuffer.wrap(bytes, 27, 4).putInt(readerId);
        ScanRecord record = ScanRecord.parseFromBytes(bytes);
        // Every advertisement comes from the same remote device address that readerConnected looks
        // up.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                record, rssi, System.nanoTime());
    }
}
