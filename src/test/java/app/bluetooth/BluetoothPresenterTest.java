/*
 * Drives BluetoothPresenter with a recording view while Robolectric's default adapter is switched
 * off and then on. It checks that the error message and the start button follow the adapter state,
 * and that the presence screen opens on request.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPresenterTest {
    /**
     * Each view callback appends a short tag, so the asserts check both which calls came and their
     * order.
     */
    private final List<String> calls = new ArrayList<>();
    private final RegistrationSuccessView view = new RegistrationSuccessView() {
        @Override public void hideLoading() { calls.add("hideLoading"); }
        @Override public void launchBluetoothSettings() { calls.add("settings"); }
        @Override public void navigateToDallanexPresenceScreen() { calls.add("presence"); }
        @Override public void displayBluetoothError(boolean show) { calls.add("error " + show); }
        @Override public void enableStartUsingButton(boolean enable) { calls.add("start " + enable); }
    };

    @Test
    public void startButtonFollowsTheBluetoothState() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothPresenter presenter = new BluetoothPresenter(view);
        presenter.checkBluetoothState();
        assertEquals(List.of("error true", "start false"), calls);

        // Cleared so that the second assert sees only the calls made after Bluetooth is switched
        // on.
        calls.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        presenter.checkBluetoothState();
        presenter.openDallanexPresenceScreen();
        assertEquals(List.of("error false", "start true", "presence"), calls);
    }
}
