/*
 * Starts the BLE scanner service the way the SDK does, signed in, with location permission and
 * Bluetooth on. It then checks that turning the signal setting off makes the scanner's last
 * reported status 0. The @Before binds the listener before the start command is sent, so every
 * status reaches the shared list.
 */
package co.rallaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.services.BleScannerService;
import co.rallaro.sdk.services.BleScannerServiceListener;
import co.rallaro.sdk.services.ProxyOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The BLE scanner service as the proxy screens start it, with Robolectric's Bluetooth standing in
 * for the phone's: it reports its status to the listener, and the scan toggle (the signal setting)
 * turns it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyBleScannerTest {

    /**
     * Each entry is {status, error} as passed to onScannerStatus, in arrival order.
     */
    final List<int[]> statuses = new ArrayList<>();
    /**
     * Built anew for each test in startScanner.
     */
    ServiceController<BleScannerService> service;

    @Before
    public void startScanner() {
        ProxySDKSignInTest sdk = new ProxySDKSignInTest();
        sdk.initSdk();
        sdk.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.buildService(BleScannerService.class,
                new Intent(app, BleScannerService.class).putExtra("co.rallaro.sdk.services.command", 1)).create();
        // Bind requests for BleScannerService get this instance's binder, so
        // ProxySDK.startBleScannerService attaches the listener to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleScannerService.class),
                service.get().onBind(null));
        ProxySDK.startBleScannerService(app, true, false, new Listener());
        service.startCommand(0, 1);
        // Runs what the start posted to the main looper, so its statuses are in before the test
        // body runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanToggleOffStopsTheScanner() {
        // The start must already have reported at least one status.
        assertTrue(statuses.size() > 0);
        ProxySDK.getSignalEnabledSetting().set(false);
        // Runs anything the setting change posted to the main looper before the last status is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] last = statuses.get(statuses.size() - 1);
        assertEquals(0, last[0]);
    }

    /**
     * An inner class, not a static one, so it writes into this test's statuses; the other
     * callbacks are ignored.
     */
    class Listener implements BleScannerServiceListener {
        @Override public void onStart(boolean listening) { }
        @Override public void onScannerStatus(int status, int error) { statuses.add(new int[] {status, error}); }
        @Override public void onScannerError(String protocol, String deviceKey, ProxyOperation.OperationErrorType type, ProxyOperation.OperationErrorCode code, int status) { }
        @Override public void onScannerEvent(Presence presence, ProxyOperation.OperationEvent event, String details) { }
        @Override public void onPresenceList(List<Presence> presences) { }
        @Override public void onPresence(Presence presence) { }
        @Override public void onContactUpdate(HashMap contacts) { }
    }
}
