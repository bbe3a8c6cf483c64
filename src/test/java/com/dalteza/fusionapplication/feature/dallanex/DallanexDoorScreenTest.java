/*
 * Drives the building-access door screen and its settings sheet end to end under Robolectric. A
 * backend is started once for the class, and each test gets its own SDK server, started before it
 * and stopped after it. The door helper signs in, registers the user with that server, stores the
 * door user in app preferences, starts the main screen and opens the door screen from the menu;
 * the settings helper then taps the menu icon. Tests feed BLE scan results, reader callbacks, GATT
 * writes or biometric errors into the SDK and poll the screen's texts with AppStart.await until
 * the expected state appears. The reset-PIN presenter, the deep link and the PDF job are also
 * driven directly.
 */
package com.dalteza.fusionapplication.feature.dallanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.view.View;
import android.widget.TextView;
import android.content.DialogInterface;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;
import app.binding.FragmentDallanexSettingsBinding;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.DallanexReadersTest;
import com.dallanex.kastlesdk.DallanexSdkTest;
import com.dallanex.kastlesdk.KSPDFJobService;
import com.dallanex.kastlesdk.ble.KSBLECallback;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.process.KSReaderProcessTimerTask;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.externalrequest.DeepLinkActivity;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment;
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment;
import com.dalteza.fusionapplication.feature.dallanex.reset_pin.DallanexResetPinConfirmationDialog;
import com.dalteza.fusionapplication.feature.dallanex.settings.DallanexSettingsFragment;
import com.london.fenchurch.R;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import allegionserver.AccessServerStandIn;
import app.network.ErrorResponse;
import app.pinreset.DallanexResetPinInteractor;
import app.pinreset.ResetPinPresenter;
import app.pinreset.ResetPinResponseCallback;
import app.pinreset.ResetPinScreen;
import com.dalteza.fusionapplication.data.repository.DallanexRepository;
import allegionserver.LockStandIn;
import dallanexserver.DallanexSdkServer;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** dallanex_building_access from the menu for a registered user (DallanexAccessTest registers through the screens): the door screen and its settings sheet. */
@RunWith(RobolectricTestRunner.class)
public class DallanexDoorScreenTest {
    /**
     * A new instance for every test, created and started in startSdkServer and stopped in
     * stopSdkServer, so each test registers against a server of its own.
     */
    DallanexSdkServer server;
    /**
     * Set by door(), or directly in the deep-link test; settings() and the test bodies read it
     * only after one of those has run, so it is null before then.
     */
    MainActivity main;

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the whole class, so every test shares one backend, and the sign-in and
        // menu helpers depend on it.
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Before
    public void startSdkServer() throws Exception {
        // The per-test server is started before door() registers against it.
        server = new DallanexSdkServer();
        server.start();
    }

    @After
    public void stopSdkServer() {
        server.stop();
    }

    /** The signed-in user, registered for door access as the registration screens leave them, opens the door screen from the menu. */
    private DallanexPresenceFragment door() throws Exception {
        return door("sam.lee@tenant.example");
    }

    /**
     * The steps run in order: sign in, register the email with this test's SDK server, store the
     * door user's details, then start the main screen, which reads them at startup.
     */
    private DallanexPresenceFragment door(String email) throws Exception {
        AppStart.signIn(); // the demo user's building grants them door access
        // A null error means the server accepted the registration; any error fails the test here
        // rather than later on the screen.
        assertNull(DallanexSdkTest.register(server, email, true).getError());
        new AppPreferences(RuntimeEnvironment.getApplication()).setDallanexUser(new DallanexUserModel("Sam", "Lee", null, "2468"));
        main = Screens.start();
        // AppStart.await keeps calling the supplier until it returns non-null and yields that
        // value, or null if it never does; the menu is tapped only after the startup sync has
        // loaded the SDK preferences.
        assertNotNull("preferences never loaded", AppStart.await(DallanexUtils::getAppPreferences)); // the main screen syncs on start
        Screens.tapMenuItem(main, "dallanex_building_access");
        return Screens.resumed(main, DallanexPresenceFragment.class);
    }

    /** The door screen's settings sheet. */
    private FragmentDallanexSettingsBinding settings() throws Exception {
        // door() is needed first so that main is set and the door screen is resumed; its menu icon
        // opens the settings sheet.
        door().requireView().findViewById(R.id.menuIcon).performClick();
        // The binding is built over the resumed settings fragment's view, so the tests use its
        // typed fields instead of looking up ids.
        return FragmentDallanexSettingsBinding.bind(Screens.resumed(main, DallanexSettingsFragment.class).requireView());
    }

    @Test
    public void doorScreenShowsTheUsersReaderInRangeWithItsUnlock() throws Exception {
        // Enabling the shadow adapter lets the SDK get a working LE scanner.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        View door = door().requireView();
        // the SDK's BLE service, as the device runs it: the user's reader 101 advertises close by
        KSBLEServiceDataModel.getInstance().initialize();
        // The result is queued on the shadow scanner before the scan starts, so starting the scan
        // delivers it.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(DallanexReadersTest.advertisement(101, -55));
        new KSBluetoothScanManager().startScan();
        // One pass of the SDK's reader process is run by hand instead of waiting for its timer,
        // turning the scanned device into the reader shown on the screen.
        new KSReaderProcessTimerTask().run();

        // Polls until the description appears and returns the texts; if that never happens, the
        // assertion message prints what the screen showed instead.
        List<String> shown = AppStart.await(() -> Screens.texts(door).contains("main entrance") ? Screens.texts(door) : null);
        assertNotNull(Screens.texts(door).toString(), shown);
        // The reader line is the reader-id label, a space and the id, e.g. the label followed by "
        // 101".
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.dallanex_reader_id) + " 101"));
        assertTrue(door.findViewById(R.id.btnUnlock).isEnabled());
    }

    @Test
    public void unlockingTheReaderInRangeShowsTheDoorUnlocked() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        View door = door().requireView();
        // the SDK's BLE service, as the device runs it with the user's readers and its permissions
        DallanexSdkTest.call(cb -> DallanexManager.getInstance().fetchServiceManagerInteractor().refreshReaderData(cb));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION);
        // The service is run as the device would run it; the finally block destroys it so its
        // scanner callbacks do not outlive this test.
        ServiceController<KSBLEService> ble = DallanexReadersTest.runService(new Intent(main, KSBLEService.class));
        try {
            // reader 101 advertises a few metres away; the user taps Unlock and the reader takes the card
            for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, DallanexReadersTest.advertisement(101, -70));
            }
            assertNotNull(AppStart.await(() -> Screens.texts(door).contains("main entrance") ? true : null));
            door.findViewById(R.id.btnUnlock).performClick();
            // Returns the GATT connection the SDK opened after the Unlock tap.
            BluetoothGatt gatt = DallanexReadersTest.readerConnected();
            // The written characteristic is looked up by the fixed service and characteristic
            // UUIDs on the connected GATT.
            BluetoothGattCharacteristic card = gatt.getService(UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"))
                    .getCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"));
            // Reports the write as successful, as the reader would after taking the card, which
            // lets the SDK go on to report the unlock.
            shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, card, BluetoothGatt.GATT_SUCCESS);

            String unlocked = main.getString(R.string.dallanex_unlocked);
            // Matches with startsWith, so the unlocked text passes even when more follows it on
            // the same line.
            assertNotNull(Screens.texts(door).toString(), AppStart.await(() ->
                    Screens.texts(door).stream().anyMatch(text -> text.startsWith(unlocked)) ? true : null));
        } finally {
            ble.destroy();
        }
    }

    /** The SDK's scan sees the lock by the door and its next process step takes it. */
    private static void atTheDoor(LockStandIn lock) throws Exception {
        // The device currently mapped to reader 103, possibly left by an earlier call, is kept so
        // the wait below can tell a fresh advertisement from a stale entry.
        KSBLEDevice before = KSBLEServiceDataModel.getInstance().getScanningDeviceFromMapping(103);
        new KSBluetoothScanManager().startScan();
        lock.advertise(-55);
        // Compares by identity: it waits until the mapping holds a different device object, which
        // shows the new advertisement reached the data model.
        assertNotNull(AppStart.await(() -> KSBLEServiceDataModel.getInstance().getScanningDeviceFromMapping(103) != before ? true : null));
        // Only after that is one process step run, so the step always sees the lock just
        // advertised.
        new KSReaderProcessTimerTask().run();
    }

    @Test
    public void theOfflineLockOpensOncePerVisitAndTheDoorScreenShowsItUnlockedOrRefused() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Keeps the lock's secrets for the second lock below; the finally block stops it whatever
        // the outcome.
        AccessServerStandIn lockServer = new AccessServerStandIn();
        lockServer.start();
        try {
            // Alex's readers hold the offline lock 103; their sync enrols the phone for it
            View door = door("alex.morgan@tenant.example").requireView();
            DallanexSdkTest.call(cb -> DallanexManager.getInstance().fetchServiceManagerInteractor().refreshReaderData(cb));
            // Waits for the reader sync to set the enrollment flag, since the lock needs the phone
            // enrolled before it can answer.
            assertNotNull(AppStart.await(() -> KSAppPreference.isAllegionEnrollmentFlag() ? true : null));
            // Reinitialised after the sync so the scan mapping starts out fresh for reader 103.
            KSBLEServiceDataModel.getInstance().initialize();

            // the lock was re-keyed and refuses the phone's payload; then it is keyed right again
            atTheDoor(new LockStandIn("C0:FF:EE:00:00:01", "a key the lock no longer takes"));
            String refused = main.getString(R.string.notification_error_allegion_payload_access_failed);
            // A refused payload is reported as a toast, not as screen text, so the latest toast is
            // polled.
            assertNotNull(AppStart.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null));

            // Same address as the refusing lock, but with the secret the lock server holds for it,
            // so this one accepts the payload.
            LockStandIn lock = new LockStandIn("C0:FF:EE:00:00:01", lockServer.lockSecret("C0:FF:EE:00:00:01"));
            atTheDoor(lock);
            String unlocked = main.getString(R.string.dallanex_status_success);
            assertNotNull(Screens.texts(door).toString(), AppStart.await(() -> Screens.texts(door).contains(unlocked) ? true : null));
            // the phone stays at the door for the next scan cycle: the lock is not opened again
            atTheDoor(lock);
            // Waits up to 40 × 50 ms, about two seconds, idling the main looper each time; a
            // second opening raises the count and ends the loop early, which the assertion then
            // catches.
            for (int i = 0; i < 40 && lock.opened == 1; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(1, lock.opened);
            // The screen keeps showing the success status from the one opening.
            assertTrue(Screens.texts(door).contains(unlocked));
        } finally {
            lockServer.stop();
        }
    }

    /**
     * Builds a reader as the SDK's callback would report it, with a fixed type and zone; the tests
     * pass mode 3 with the door open, 4 for a PIN reader and 5 for a biometric reader.
     */
    private static KSBLEReaderModel reader(int id, String description, int mode, boolean opened) {
        KSBLEReaderModel reader = new KSBLEReaderModel();
        reader.setReaderId(id);
        reader.setDescription(description);
        reader.setReaderTypeString("Interior door");
        reader.setReaderZone(2);
        reader.setReaderModeOfOperation(mode);
        reader.setIsDoorOpened(opened);
        return reader;
    }

    @Test
    public void aPinReaderAfterAnUnlockedDoorShowsNoStatusOfThatDoor() throws Exception {
        View door = door().requireView();
        TextView status = door.findViewById(R.id.dallanexStatus);
        // The manager's private reader callback is read by reflection so detections can be pushed
        // straight to the screen without any BLE traffic.
        KSBLECallback readers = ReflectionHelpers.getField(KSBLEManager.getInstance(), "readerCallback");
        readers.onReaderDetected(reader(311, "Riverside entrance", 3, true));
        assertNotNull(AppStart.await(() -> status.getVisibility() == View.VISIBLE ? true : null));
        // An open door on the detected reader shows the success status.
        assertEquals(main.getString(R.string.dallanex_status_success), status.getText().toString());

        // the next reader near is a PIN reader, its door still locked (the screen takes it once the last one has settled)
        assertNotNull(AppStart.await(() -> {
            // The detection is repeated on every poll, because the screen takes a new reader only
            // once the last one has settled, so a single early call could be dropped.
            readers.onReaderDetected(reader(312, "Level 9 lift lobby", 4, false));
            return Screens.texts(door).contains("level 9 lift lobby") ? true : null;
        }));
        assertEquals(View.GONE, status.getVisibility());
        // The unlock button is relabelled for PIN entry.
        assertEquals(main.getString(R.string.dallanex_unlock_pin), ((TextView) door.findViewById(R.id.btnUnlock)).getText().toString());
    }

    @Test
    public void aBiometricReaderWhoseCheckFailsOffersThePinDialog() throws Exception {
        View door = door().requireView();
        KSBLECallback readers = ReflectionHelpers.getField(KSBLEManager.getInstance(), "readerCallback");
        String biometric = main.getString(R.string.dallanex_unlock_biometric);
        assertNotNull(AppStart.await(() -> {
            // Repeated on every poll for the same reason as the PIN reader above, until the button
            // shows the biometric label.
            readers.onReaderDetected(reader(313, "Level 9 east office", 5, false));
            return biometric.equals(((TextView) door.findViewById(R.id.btnUnlock)).getText().toString()) ? true : null;
        }));
        door.findViewById(R.id.btnUnlock).performClick();
        // the phone has no fingerprint set up: the system answers the prompt with an error, which reaches the screen on the prompt's executor
        Object prompt = ReflectionHelpers.callInstanceMethod(new ViewModelProvider(main).get(BiometricViewModel.class), "getAuthenticationCallbackProvider");
        ReflectionHelpers.<android.hardware.biometrics.BiometricPrompt.AuthenticationCallback>callInstanceMethod(prompt, "getBiometricCallback")
                .onAuthenticationError(BiometricPrompt.ERROR_NO_BIOMETRICS, "No fingerprints enrolled.");
        // The error reaches the screen on the prompt's executor, so the test waits until a dialog
        // is showing before it looks for the PIN field.
        assertNotNull(AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? true : null));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pinEditText));
    }

    /** The user's preferences as the SDK's server holds them, read back through the app until they settle as expected (saves answer in any order). */
    private static KSUserPreferenceModel stored(Predicate<KSUserPreferenceModel> settled) throws InterruptedException {
        // At most 50 rounds; each one fetches the preferences and waits for the callback, which
        // must answer true, then stops early once the predicate holds.
        for (int i = 0; i < 50; i++) {
            AtomicReference<Boolean> read = new AtomicReference<>();
            DallanexUtils.fetchAppPreferences(ok -> { read.set(ok); return null; });
            assertEquals(true, AppStart.await(read::get));
            if (settled.test(DallanexUtils.getAppPreferences())) break;
        }
        // Returns the latest read even if the predicate never held, so the caller's assertions
        // show which value differs.
        return DallanexUtils.getAppPreferences();
    }

    @Test
    public void soundVibrateDaysDistanceAndHoursAreSavedEachToItsOwnSetting() throws Exception {
        FragmentDallanexSettingsBinding sheet = settings();
        boolean sound = sheet.switchSound.isChecked(), vibrate = sheet.switchVibrate.isChecked();
        // A precondition of the stored preferences: Wednesday and Thursday start ticked.
        assertTrue(sheet.chkWorkDaysWed.isChecked() && sheet.chkWorkDaysThu.isChecked()); // the stored working days

        sheet.switchSound.performClick();
        sheet.chkWorkDaysThu.performClick();
        // Progress 6 is saved as distance 2, because the bar runs 4 above the distance (6 − 4 =
        // 2).
        sheet.seekBarRange.setProgress(6);
        sheet.txtWorkStartTime.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        // Confirming the picker at 9:05 shows "9:05 AM" in the start-time field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9:05 AM", sheet.txtWorkStartTime.getText().toString());
        sheet.btnSave.performClick();

        // Waits until every changed value has landed, because the saves answer in any order;
        // Thursday is stored as day 8 and Wednesday as day 4.
        KSUserPreferenceModel after = stored(p -> p.isSoundEnable() != sound && p.getUnlockDoorDistance() == 2 && p.getOfficeStartMinutes() == 5 && !p.getWorkingDaysList().contains(8));
        assertEquals(!sound, after.isSoundEnable());
        assertEquals(vibrate, after.isVibrateEnable());
        assertTrue(after.getWorkingDaysList().contains(4)); // neither opening the sheet nor the sound switch clears Wednesday
        assertFalse(after.getWorkingDaysList().contains(8));
        // Checks the saved distance, 6 − 4 = 2.
        assertEquals(2, after.getUnlockDoorDistance()); // the bar runs 4 above the distance
        assertEquals(9, after.getOfficeStartHours());
        assertEquals(5, after.getOfficeStartMinutes());
    }

    @Test
    public void feedbackMailsTheSdksLogsAsAnAttachedPdf() throws Exception {
        FragmentDallanexSettingsBinding sheet = settings();
        // Writes a line to the SDK's log first, so the exported PDF has a known line to look for.
        KSLogger.i(null, "DoorTest", "reader 101 unlocked"); // a line of the SDK's log
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose"); // the device's mail app
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        // Registers an activity that answers mailto, so the feedback button finds a mail app to
        // offer.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, mailto);

        sheet.btnSendFeedback.performClick();
        // Robolectric's JobScheduler runs no job (and JobIntentService keeps the scheduler of the process's first
        // app): the service does the queued work as the system hands it over
        Method work = KSPDFJobService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(KSPDFJobService.class).create().get(), new Intent("export_pdf"));
        // Idling the main looper delivers the mail intent that the export produced.
        shadowOf(Looper.getMainLooper()).idle();

        // The started activity is a chooser; its first initial intent is the send intent that
        // carries the PDF.
        Intent send = (Intent) shadowOf(main).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is opened with the given password bytes.
        PdfReader reader = new PdfReader(pdf.getPath(), "PDF_PASSWORD_PLACEHOLDER".getBytes());
        StringBuilder text = new StringBuilder(); // the log, then the device's details, over several pages
        // PdfReader numbers pages from 1, so the loop runs through getNumberOfPages inclusive.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        assertTrue(text.toString().contains("DoorTest : reader 101 unlocked"));
    }

    @Test
    public void resetPinAsksFirstAndLeadsToTheOneTimePin() throws Exception {
        FragmentDallanexSettingsBinding sheet = settings();
        sheet.btnResetPin.performClick();
        // Resetting first asks for confirmation; only its own reset button goes on to the one-time
        // PIN screen.
        DallanexResetPinConfirmationDialog confirm = Screens.resumed(main, DallanexResetPinConfirmationDialog.class);
        confirm.requireView().findViewById(R.id.btnResetPin).performClick();
        Screens.resumed(main, DallanexOtpEntryFragment.class);
        // The flow records the reset as started in app preferences.
        assertEquals(DallanexUtils.ResetPinState.RESETPIN_INIT, new AppPreferences(main).getResetPinState());
    }

    @Test
    public void theResetPinLinkTakesDoorAccessToTheOneTimePinOfTheReset() throws Exception {
        AppStart.signIn();
        assertNull(DallanexSdkTest.register(server, "sam.lee@tenant.example", true).getError());
        new AppPreferences(RuntimeEnvironment.getApplication()).setDallanexUser(new DallanexUserModel("Sam", "Lee", null, "2468"));
        // The deep link is processed before the main screen starts, so the menu entry leads to the
        // one-time PIN screen instead of the door screen.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hostapp://navigation?typeId=117"))).setup();
        main = Screens.start();
        Screens.tapMenuItem(main, "dallanex_building_access");
        Screens.resumed(main, DallanexOtpEntryFragment.class);
    }

    @Test
    public void aResetPinErrorWithoutAMessageStillStopsTheSpinnerAndShowsTheError() {
        Set<String> shown = new HashSet<>();
        DallanexResetPinInteractor interactor = new DallanexResetPinInteractor(new DallanexRepository());
        // The proxy records the name of every method the presenter calls on its screen.
        new ResetPinPresenter(RuntimeEnvironment.getApplication(), (ResetPinScreen) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ResetPinScreen.class}, (proxy, method, args) -> shown.add(method.getName())), interactor);
        // The error carries status 500 and a null message, which the presenter must still handle.
        new ResetPinResponseCallback(interactor).onError(new ErrorResponse(500, null)); // a server error has no message
        // Both hiding the spinner and showing the error must have been called.
        assertTrue(String.valueOf(shown), shown.containsAll(Arrays.asList("hideLoading", "displayPINResetError")));
    }
}
