/*
 * Runs the Dallanex registration through its presenters rather than its fragments: e-mail entry,
 * the one-time code issued by the SDK server started for the class, and the user's own PIN. Each
 * presenter gets a proxy view that records the names of the view methods it calls in a shared
 * list. awaitCall waits for a navigation name before the next presenter is built, so the steps run
 * in order. DallanexUtils.createFragment is checked before and after, showing the register
 * fragment giving way to the presence fragment.
 */
package com.dalteza.fusionapplication.feature.dallanex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.repository.DallanexRepository;
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment;
import com.dalteza.fusionapplication.feature.dallanex.registration.DallanexRegisterFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dallanex.pin.PinSetupPresenter;
import app.dallanex.pin.PinSetupView;
import app.dallanex.pin2.DallanexPinInteractor;
import app.dallanex.pin2.DallanexPinPresenter;
import app.dallanex.pin2.DallanexPinView;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import dallanexserver.DallanexSdkServer;
import devicestandin.AndroidKeyStoreStandIn;
import kastleregister.DallanexRegisterPresenter;
import kastleregister.DallanexRegisterView;

/** dallanex_building_access from the menu: e-mail, one-time PIN, own PIN, then the door (presence) screen. */
@RunWith(RobolectricTestRunner.class)
public class DallanexAccessTest {
    static final String EMAIL = "alex.morgan@tenant.example";
    static DallanexSdkServer server;
    /**
     * A CopyOnWriteArrayList lets presenter callbacks on any thread add names while awaitCall
     * reads the list.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void standIns() throws Exception {
        AndroidKeyStoreStandIn.install();
        server = new DallanexSdkServer();
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A screen that records the names of the calls its presenter makes. */
    <T> T screen(Class<T> type) {
        // Every call on the proxy is recorded by name and returns null. A view method with a
        // primitive return type would therefore throw NullPointerException on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    void awaitCall(String name) throws InterruptedException {
        // Runs up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so work
        // posted by the presenters runs. The list keeps every earlier call, so a name recorded at
        // any point counts.
        for (int i = 0; i < 1000 && !calls.contains(name); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(name + " not in " + calls, calls.contains(name));
    }

    @Test
    public void registersWithTheEmailedPinAndOpensTheDoorScreen() throws Exception {
        CbreApplication app = (CbreApplication) RuntimeEnvironment.getApplication();
        BuildingDataModel building = new BuildingDataModel();
        // The building flag is set before the first check. With it set and no registration done
        // yet, createFragment must return the register fragment.
        building.isDallanexRegisteredUser = true;
        app.getCbreConfig().setBuildingData(building);
        assertTrue(DallanexUtils.createFragment(app) instanceof DallanexRegisterFragment);

        DallanexRegisterPresenter register = new DallanexRegisterPresenter(screen(DallanexRegisterView.class), new UserModel(), new DallanexRepository());
        register.onEmailChanged(EMAIL);
        register.onContinueClicked();
        awaitCall("navigateToPinEntryFragment");
        // Waits up to about 10 s for KSAppPreference's security token to become non-empty, but
        // asserts nothing if it never does.
        for (int i = 0; i < 1000 && KSAppPreference.getSecurityToken().isEmpty(); i++) Thread.sleep(10);

        DallanexPinPresenter otp = new DallanexPinPresenter(screen(DallanexPinView.class), app, new DallanexPinInteractor(new DallanexRepository()));
        otp.setPinFlow(DallanexUtils.PinFlow.REGISTRATION_PINFLOW);
        // The server reports the code it issued for this e-mail, so the test enters the same code
        // a user would receive.
        otp.onOtpChanged(server.otpFor(EMAIL));
        otp.verifyOtp();
        awaitCall("navigateToNewPinEntryScreen");

        // The user is read back from AppPreferences after the code step, so it holds whatever the
        // earlier steps stored.
        PinSetupPresenter pin = new PinSetupPresenter(screen(PinSetupView.class), new AppPreferences(app).getDallanexUser(), app);
        pin.configureForFlow(DallanexUtils.PinFlow.REGISTRATION_PINFLOW);
        // The same PIN is entered twice, so the confirmation matches before submitPin.
        pin.onFirstPinEntered("2468");
        pin.onSecondPinEntered("2468");
        pin.submitPin();
        awaitCall("navigateToSuccessScreen");
        // Once registration succeeds, the same createFragment call must now return the presence
        // fragment.
        assertTrue(DallanexUtils.createFragment(app) instanceof DallanexPresenceFragment);
    }
}
