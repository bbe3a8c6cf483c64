/*
 * Robolectric tests of the mobile access SDK against an AccessCloudStandIn server started for each
 * test. They cover registration by invitation, token authentication, the SDK state listener, BLE
 * scanning in foreground and background modes, automatic and requested access to a reader, and the
 * PIN screen for second-factor registration. Asynchronous work is driven by step, and loops of up
 * to 400 steps wait for a listener to fire. Scanning tests first call registeredWithBluetoothOn to
 * get a credential and a phone with Bluetooth ready. readerAdvertises then hands scan results to
 * the scanner callbacks the SDK has registered.
 */
package com.mellarel.security.mobileaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.GridLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import accesscloud.AccessCloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAccessRegistrationTest {
    /**
     * A new server for each test, stopped in tearDown, so invitations and registrations never
     * carry over between tests.
     */
    private AccessCloudStandIn cloud;
    private MobileAccess mobileAccess;

    @Before
    public void setUp() throws Exception {
        // Runs first in setUp, before the SDK below is constructed.
        devicestandin.AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        // The package signature is set before DefaultMobileAccess is created, so the SDK sees it
        // from the start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        cloud = new AccessCloudStandIn().start();
        // Backed by a database file under the app's database path; the same SDK instance serves
        // all calls in one test.
        mobileAccess = new DefaultMobileAccess(app, app.getDatabasePath("mobileaccess.db").getPath(), "unlock", "foreground",
                CloudTlsValidationMode.ANY_VALID_CERTIFICATE_REQUIRED, null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Records the result of a single registration; done is set only when onRegistrationCompleted
     * is called, and register polls it.
     */
    static class Outcome implements RegistrationListener {
        MobileCredential credential;
        RegistrationError error;
        boolean done;

        @Override
        public void onRegistrationCompleted(MobileCredential mobileCredential, RegistrationError registrationError) {
            credential = mobileCredential;
            error = registrationError;
            done = true;
        }

        @Override
        public void onAuthenticationTypeSelectionRequested(SecondFactorAuthenticationTypeSelector selector) {
            // Answers the authentication type choice at once with PIN; the second-factor test then
            // types the PIN on the SDK's own screen.
            selector.select(true, SecondFactorAuthenticationType.PIN);
        }
    }

    private Outcome start(String code) {
        Outcome outcome = new Outcome();
        // The invitation URI is built from the server's host setting plus the invitation code, so
        // an unknown code still yields a URI and fails only at registration.
        URI uri = mobileAccess.resolveInvitationUri(System.getProperty(AccessCloudStandIn.HOST_SETTING), code);
        mobileAccess.registerCredential(uri, outcome);
        return outcome;
    }

    private static void step() throws InterruptedException {
        // Each step advances the main looper by 100 ms of virtual time and sleeps 25 ms of real
        // time so background threads can progress. A 400-step loop therefore allows about 40 s of
        // looper time and 10 s of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(25);
    }

    private Outcome register(String code) throws InterruptedException {
        Outcome outcome = start(code);
        // Stops early as soon as the listener has reported; if it never does, the assertion below
        // fails.
        for (int i = 0; i < 400 && !outcome.done; i++) {
            step();
        }
        assertTrue("registration did not complete", outcome.done);
        return outcome;
    }

    private static void enterPin(Activity host, String pin) throws InterruptedException {
        GridLayout keypad = host.findViewById(R.id.ggl_pin_keypad);
        for (char digit : pin.toCharArray()) {
            // The keypad's first nine children are the digits 1 to 9 and child 9 is 0. For
            // example, "2580" clicks children 1, 4, 7 and 9.
            keypad.getChildAt(digit == '0' ? 9 : digit - '1').performClick();
        }
        // One step after the whole PIN lets the screen react to the last digit.
        step();
    }

    @Test
    public void registersWithAnInvitationAndListsTheCredential() throws Exception {
        // Facility 42 without a second factor; the second-factor test passes true here instead.
        AccessCloudStandIn.Invitation invitation = cloud.invite(42, "Fenchurch House", false);

        Outcome outcome = register(invitation.code);

        // The error's message becomes the assertion text, so a failure shows why registration
        // failed.
        assertNull(outcome.error == null ? null : outcome.error.getMessage(), outcome.error);
        assertEquals(42, outcome.credential.getFacilityId());
        assertTrue(invitation.isRegistered());
        assertEquals(1, mobileAccess.getMobileCredentials().size());
        assertEquals("Fenchurch House", mobileAccess.getMobileCredentials().iterator().next().getFacilityName());
        // A used invitation is gone, an unknown one is not found.
        assertTrue(register(invitation.code).error instanceof RegistrationError.InvitationGone);
        assertTrue(register("NOSUCH").error instanceof RegistrationError.InvitationNotFound);

        // The credential's session hands out a token for it once the FIDO challenge is answered.
        final Jwt[] token = new Jwt[1];
        final AuthenticationTokenError[] tokenError = new AuthenticationTokenError[1];
        mobileAccess.authenticateCredential(outcome.credential, false, 30, (jwt, error) -> {
            token[0] = jwt;
            tokenError[0] = error;
        });
        // Waits until either the token or the error has been delivered.
        for (int i = 0; i < 400 && token[0] == null && tokenError[0] == null; i++) {
            step();
        }
        assertNull(tokenError[0] == null ? null : tokenError[0].getMessage(), tokenError[0]);
        // A non-null result means the server accepts the token the SDK handed out.
        assertNotNull(cloud.verifyJwt(token[0].toString()));
    }

    /** A registered credential, and a phone with BLE, location and Bluetooth on. */
    private BluetoothAdapter registeredWithBluetoothOn() throws InterruptedException {
        // Registers first, then turns on every phone feature the scanner checks: the BLE feature,
        // location permissions, the GPS provider and the adapter.
        assertNull(register(cloud.invite(42, "Fenchurch House", false).code).error);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        return adapter;
    }

    @Test
    public void sdkStateListenerHearsTheWarningsAndTheScanningSwitch() throws Exception {
        // This test does not use registeredWithBluetoothOn, so Bluetooth stays off and location is
        // not granted.
        assertNull(register(cloud.invite(42, "Fenchurch House", false).code).error);
        List<Boolean> scanning = new ArrayList<>();
        List<Collection<MobileAccessState>> states = new ArrayList<>();
        // The first assertion shows the listener has already been called exactly once before any
        // other call: adding it reports the current state.
        mobileAccess.addSdkStateListener((isScanning, mobileAccessStates) -> {
            scanning.add(isScanning);
            states.add(mobileAccessStates);
        });

        // Bluetooth is off and location is not granted: both are reported, and nothing scans.
        assertEquals(Arrays.asList(false), scanning);
        assertTrue(states.get(0).contains(MobileAccessState.BLE_ERROR_DISABLED));
        assertTrue(states.get(0).contains(MobileAccessState.BLE_ERROR_NO_LOCATION_PERMISSION));

        // After one step the newest report is true; the earlier false report stays at index 0.
        mobileAccess.setScanning(true);
        step();
        assertEquals(true, scanning.get(scanning.size() - 1));
    }

    @Test
    public void backgroundScanModeRunsTheBleServiceWhileScanning() throws Exception {
        BluetoothAdapter adapter = registeredWithBluetoothOn();
        // The background mode is set before scanning starts, so setScanning starts the service
        // path rather than a foreground scan.
        mobileAccess.setBluetoothBackgroundScanMode(BluetoothScanMode.BACKGROUND_LOW_POWER);
        // The system binds the SDK to its running foreground service.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, BleBackgroundService.class);
        // The bind target must be registered before setScanning, so that a bindService call by the
        // SDK gets the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.setupService(BleBackgroundService.class).onBind(bind));

        mobileAccess.setScanning(true);
        step();

        // Starting the scan also started the background service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BleBackgroundService.class.getName(), service.getComponent().getClassName());
        // One scan callback while scanning, none after it stops: stopping removes the callback
        // from the scanner.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

        mobileAccess.setScanning(false);
        step();
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void aRegisteredCredentialScansForTheReadersOfItsFacility() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = registeredWithBluetoothOn();
        List<BluetoothAdvertisement> seen = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();

        mobileAccess.newBluetoothAdvertisementScanner().scan(BluetoothScanMode.FOREGROUND_ONLY, new BluetoothAdvertisementListener() {
            @Override
            public void onBluetoothAdvertisement(BluetoothAdvertisement advertisement) {
                seen.add(advertisement);
            }

            @Override
            public void onBluetoothAdvertisementError(Throwable error) {
                errors.add(error);
            }
        });
        // A step is needed before advertising so the scanner's callback is registered and
        // readerAdvertises has something to deliver to.
        step();
        readerAdvertises(adapter);

        // The error list is the message, so an unexpected scanner error shows in the failure.
        assertEquals(errors.toString(), 1, seen.size());
        assertEquals(42, seen.get(0).getBluetoothReaderParameters().getFacilityId());
        assertTrue(seen.get(0).getBluetoothReaderParameters().isNfcEnabled());
        // Delta 0: the path loss must match exactly.
        assertEquals(44.0, seen.get(0).getBluetoothReaderParameters().getAutoConnectPathLoss(), 0);

        // Turning Bluetooth off ends the scan with an error.
        adapter.disable();
        // The SDK learns of the change through this broadcast; disabling the adapter alone is not
        // enough here.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        step();
        // The error from the end of the scan is the first and only entry in errors.
        assertTrue(errors.get(0) instanceof BluetoothScannerException);
    }

    /** Scanning in a background mode, with the SDK's service bound as the system binds it. */
    private void scanInTheBackground() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, BleBackgroundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.setupService(BleBackgroundService.class).onBind(bind));
        // Here the mode is set after the binding is prepared; in both orders it is set before
        // setScanning.
        mobileAccess.setBluetoothBackgroundScanMode(BluetoothScanMode.BACKGROUND_LOW_POWER);
        mobileAccess.setScanning(true);
        step();
    }

    /**
     * The reader, a device, advertises the door service and its parameters: version 1 with NFC,
     * auto connect at path loss 44, manual at 64, facility 42. It is one step away: path loss 34.
     */
    private static void readerAdvertises(BluetoothAdapter adapter) throws InterruptedException {
        byte[] advertisement = {0x02, 0x01, 0x06, 0x11, 0x07, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                0x09, (byte) 0xFF, (byte) 0xC9, 0x03, 0x14, 0x05, (byte) 0xA0, 0x2A, 0x00, 0x00};
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // Each callback gets the same device address, so repeated calls report the same
            // reader. The GATT interceptor in the descriptor test is installed on this same
            // address.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(advertisement), -60, 0));
        }
        // Lets the SDK process the results on the main looper before the caller asserts.
        step();
    }

    @Test
    public void aReaderInReachIsOpenedWithAutomaticAccess() throws Exception {
        BluetoothAdapter adapter = registeredWithBluetoothOn();
        List<Reader> started = new ArrayList<>();
        // Only onAccessStarted is recorded; the test counts how many accesses begin.
        mobileAccess.addAutomaticAccessListener(new AutomaticAccessListener() {
            @Override public void onAccessStarted(Reader reader) { started.add(reader); }
            @Override public void onAccessCompleted(Reader reader, AccessResult result, ReaderConnectionError error) { }
            @Override public void onReturnToReaderRequired(Reader reader) { }
            @Override public void onReturnedToReader(Reader reader) { }
        });
        // Automatic access is enabled before scanning starts, so the first advertisement can
        // already trigger it.
        mobileAccess.setAutomaticAccessEnabled(true);
        scanInTheBackground();

        // Its advertisement has no TX power field: the path loss comes from its parameters.
        readerAdvertises(adapter);
        // A second advertisement from the same reader must not start another access: the count
        // stays at 1.
        readerAdvertises(adapter);
        assertEquals(1, started.size());
        // Ends the scan started by scanInTheBackground.
        mobileAccess.setScanning(false);
    }

    @Test
    public void aFailedAccessWithTheScreenOffKeepsScanningForReaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = registeredWithBluetoothOn();
        List<ReaderAttributes> readers = new ArrayList<>();
        // Every reader update is collected; readers.get(0) is the first reader reported, the one
        // advertised just below.
        mobileAccess.addReaderUpdateListener((reader, type) -> readers.add(reader));
        scanInTheBackground();
        readerAdvertises(adapter);

        // The user asks for access, the screen goes off, and the reader never answers.
        List<ReaderConnectionError> errors = new ArrayList<>();
        mobileAccess.requestAccess(readers.get(0), new AccessListener() {
            @Override public void onAccessStarted(Reader reader) { }
            @Override public void onAccessCompleted(Reader reader, AccessResult result, ReaderConnectionError error) { errors.add(error); }
        });
        // The screen is turned off after the request, while the connection is still pending.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        for (int i = 0; i < 400 && errors.isEmpty(); i++) {
            step();
        }

        assertEquals(1, errors.size());
        // After the failure the scan callback is still registered, so scanning did not stop.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        mobileAccess.setScanning(false);
    }

    @Test
    public void aReaderWithoutTheNotificationDescriptorIsDisconnectedWhenAccessFails() throws Exception {
        BluetoothAdapter adapter = registeredWithBluetoothOn();
        List<ReaderAttributes> readers = new ArrayList<>();
        mobileAccess.addReaderUpdateListener((reader, type) -> readers.add(reader));
        scanInTheBackground();
        readerAdvertises(adapter);

        // The reader answers the connection and has the door service, but its data
        // characteristic has no notification descriptor.
        BluetoothGattService door = new BluetoothGattService(Util.DOOR_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The characteristic has the notify and write properties but no descriptor is added to it.
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(Util.DOOR_SERVICE_SERIAL_DATA_TRANSFER_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        door.addCharacteristic(data);
        List<BluetoothGatt> gatts = new ArrayList<>();
        // Runs when the SDK connects to the advertised address: it makes the door service
        // discoverable, allows notifications, records the GATT object and completes the
        // connection.
        shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(door);
            shadowOf(gatt).allowCharacteristicNotification(data);
            gatts.add(gatt);
            gatt.connect();
        });
        List<ReaderConnectionError> errors = new ArrayList<>();
        mobileAccess.requestAccess(readers.get(0), new AccessListener() {
            @Override public void onAccessStarted(Reader reader) { }
            @Override public void onAccessCompleted(Reader reader, AccessResult result, ReaderConnectionError error) { errors.add(error); }
        });
        for (int i = 0; i < 400 && errors.isEmpty(); i++) {
            step();
        }
        // One more step after the error, so closing that runs after the completion callback has
        // also happened.
        step();

        assertEquals(1, errors.size());
        // Exactly one connection attempt was made; its GATT object must end up closed.
        assertEquals(1, gatts.size());
        assertTrue("the failed connection stayed open", shadowOf(gatts.get(0)).isClosed());
        mobileAccess.setScanning(false);
    }

    @Test
    public void secondFactorInvitationAsksForAPinTwiceOnTheSdkScreen() throws Exception {
        // Facility 7 with the second-factor flag set, so registration pauses for the SDK's PIN
        // screen.
        AccessCloudStandIn.Invitation invitation = cloud.invite(7, "Tower 42", true);
        Outcome outcome = start(invitation.code);
        Intent hostIntent = null;
        // Polls until the SDK starts its host activity and uses the intent it was started with.
        for (int i = 0; i < 400 && hostIntent == null; i++) {
            step();
            hostIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // setup takes the activity through create, start and resume with the SDK's intent.
        Activity host = Robolectric.buildActivity(FidoHostActivity.class, hostIntent).setup().get();
        step();

        // The same PIN is entered twice, as the test name says, then registration is awaited.
        enterPin(host, "2580");
        enterPin(host, "2580");
        for (int i = 0; i < 400 && !outcome.done; i++) {
            step();
        }

        assertNull(outcome.error == null ? null : outcome.error.getMessage(), outcome.error);
        assertTrue(invitation.isRegistered());
    }

    @Test
    public void theSdkScreenRestoredInANewProcessClosesItself() throws Exception {
        // A new process: no start has set the host screen's subject.
        java.lang.reflect.Field subject = FidoHostActivity.class.getDeclaredField("onActivityCreated");
        subject.setAccessible(true);
        subject.set(null, null);

        // Built without any intent, as a restored screen would be.
        Activity host = Robolectric.buildActivity(FidoHostActivity.class).setup().get();

        assertTrue(host.isFinishing());
    }
}
