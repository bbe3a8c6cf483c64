/*
 * Signs in through the SDK, builds the advertiser service under Robolectric and binds it to the
 * app. The tests then check what it advertises and the status it reports, and that destroying it
 * while a start is pending leaves nothing advertised. Both tests use signedInAdvertiser, which
 * returns a created service whose start command each test sends itself.
 */
package co.rallaro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.services.AssignedNumbers;
import co.rallaro.sdk.services.BleAdvertiserService;
import co.rallaro.sdk.services.BleAdvertiserServiceListener;
import co.rallaro.sdk.util.Hex;

import com.dalteza.fusionapplication.common.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

/**
 * Auto-unlock advertising: once signed in, the advertiser service fetches the self presence from
 * the access server and sends its id under the roaming service, on Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyBleAdvertiserTest {

    @Test
    public void advertisesTheSelfPresence() throws InterruptedException {
        ServiceController<BleAdvertiserService> service = signedInAdvertiser();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When the SDK binds to BleAdvertiserService, it gets this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleAdvertiserService.class),
                service.get().onBind(null));
        List<Integer> statuses = new ArrayList<>();
        // Records each status the service reports; only the latest one is checked.
        ProxySDK.startBleAdvertiserService(app, true, false, new BleAdvertiserServiceListener() {
            @Override public void onStart(boolean listening) { }
            @Override public void onAdvertiserStatus(int status, int error) { statuses.add(status); }
        });
        // Delivers the start command, after the listener is in place.
        service.startCommand(0, 1);

        // the advertiser fetches the self presence from the access server, then advertises its id
        AdvertiseData data = AppStart.await(() -> shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData());
        Presence self = ProxySDK.getComponent().presenceManager().getImmediateSelf();
        // The service data under the roaming UUID must be exactly the self presence id, decoded
        // from hex.
        assertArrayEquals(Hex.decodeHex(self.id), data.getServiceData().get(new ParcelUuid(AssignedNumbers.Service.ROAMING.uuid)));
        // The most recent status must be 1; the lambda yields null while nothing has been
        // reported.
        assertEquals(Integer.valueOf(1), AppStart.await(() -> statuses.isEmpty() ? null : statuses.get(statuses.size() - 1)));
    }

    @Test
    public void stoppedWhileItsStartIsUnderwayItDoesNotAdvertise() throws InterruptedException {
        ServiceController<BleAdvertiserService> service = signedInAdvertiser();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        service.startCommand(0, 1);
        // Runs what is queued on the main looper so far; the advertise request does not come from
        // it, so the loop below polls for it.
        shadowOf(Looper.getMainLooper()).idle();

        // the start goes out once the self presence is in; its success comes on the main thread
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        // Polls every 10 ms for up to 10 seconds until the advertiser has a request, so the assert
        // below fails instead of hanging if none comes.
        for (long end = System.currentTimeMillis() + 10000; advertiser.getAdvertisementRequestCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(1, advertiser.getAdvertisementRequestCount());
        service.destroy(); // access turned off before the start is confirmed
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy and a main-looper idle, the request count is back to 0, so the pending
        // advertisement was stopped, and the service reports itself disabled.
        assertEquals(0, advertiser.getAdvertisementRequestCount());
        assertFalse(service.get().isEnabled());
    }

    /** The SDK signed in, Bluetooth on, and the advertiser service created for its start command. */
    private static ServiceController<BleAdvertiserService> signedInAdvertiser() throws InterruptedException {
        // A fresh sign-in test object provides the setup: initSdk, normally its @Before, is called
        // by hand here, followed by signIn.
        ProxySDKSignInTest sdk = new ProxySDKSignInTest();
        sdk.initSdk();
        sdk.signIn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries command 1 in the SDK's command extra; only onCreate runs here.
        return Robolectric.buildService(BleAdvertiserService.class,
                new Intent(app, BleAdvertiserService.class).putExtra("co.rallaro.sdk.services.command", 1)).create();
    }
}
