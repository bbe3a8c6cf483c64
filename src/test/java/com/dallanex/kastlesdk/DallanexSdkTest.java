/*
 * Checks the SDK's register, one-time PIN and settings calls against a DallanexSdkServer started
 * fresh for each test. Each test goes through the interactor that the SDK singleton hands out.
 * call and waitFor turn the SDK's asynchronous callbacks into plain return values by idling
 * Robolectric's main looper until an answer arrives. register runs the order the server needs:
 * validate the e-mail, wait for the security token, then send a PIN. OfflineLockTest reuses
 * register, call and waitFor.
 */
package com.dallanex.kastlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.response.KSGetAppPreferenceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

import dallanexserver.DallanexSdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The SDK's server jobs against the stand-in server: register by e-mail, one-time PIN, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DallanexSdkTest {

    /**
     * The e-mail the server accepts, so registering with it and the right PIN succeeds; the
     * refusal test uses a second address that the server does not know.
     */
    static final String EMAIL = "alex.morgan@tenant.example";
    DallanexSdkServer server;

    /**
     * Every test gets its own server and a new init of the singleton against the Robolectric
     * application; the init error callback drops errors, so a failed init shows up only when a
     * later call fails.
     */
    @Before
    public void startServer() throws Exception {
        server = new DallanexSdkServer();
        server.start();
        DallanexManager.getInstance().init(RuntimeEnvironment.getApplication(), error -> { });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs a call and idles the main looper (where answers arrive) until its callback fires. */
    public static KSServiceResponse call(Consumer<com.dallanex.kastlesdk.services.api.common.KSServiceCallback> request) {
        // The reference stays null until the callback stores the response, so a callback that
        // delivers null counts as no answer and ends in waitFor's timeout.
        AtomicReference<KSServiceResponse> answer = new AtomicReference<>();
        // The method reference fits KSServiceCallback because it is passed where that type is
        // expected, so the interface takes a single response.
        request.accept(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Checks done between main-looper idles, sleeping 10 ms each pass, for at most 20 s; this lets
     * replies that the SDK posts to the main thread reach their callbacks while the test thread
     * waits.
     */
    public static void waitFor(Supplier<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed and letting the wait spin
                // on.
                throw new AssertionError(e);
            }
        }
        // done is checked once more after the loop, so a condition met on the last pass still
        // passes and only a real timeout fails.
        assertTrue("timed out", done.get());
    }

    /** Validates the e-mail and registers with the PIN the server issued. */
    public static KSServiceResponse register(DallanexSdkServer server, String email, boolean rightPin) {
        KSValidateUser user = new KSValidateUser();
        user.setEmailId(email);
        KSServiceResponse validated = call(cb -> DallanexManager.getInstance().fetchServiceManagerInteractor().validateUser(user, cb));
        // A validation error goes back unchanged and no PIN is sent, so the caller gets the first
        // refusal either way.
        if (validated.getError() != null) return validated;
        // The PIN call goes out only after validation has stored the security token, so it cannot
        // leave before the token is saved.
        waitFor(() -> !KSAppPreference.getSecurityToken().isEmpty());
        KSRegisterUserWithPin pin = new KSRegisterUserWithPin();
        // For a wrong PIN it sends 000000, or 111111 when 000000 happens to be the issued PIN, so
        // the PIN sent never matches the one the server issued.
        pin.setTemporaryPin(rightPin ? server.otpFor(email) : "000000".equals(server.otpFor(email)) ? "111111" : "000000");
        return call(cb -> DallanexManager.getInstance().fetchServiceManagerInteractor().registerUserWithPin(pin, cb));
    }

    @Test
    public void registersByEmailWithTheOneTimePin() {
        // Success takes four things: no error, the first name the server holds for the e-mail, the
        // registered flag set in the SDK's preferences, and a session on the server.
        KSServiceResponse response = register(server, EMAIL, true);
        assertNull(response.getError());
        assertEquals("Alex", ((KSRegisterUserResponse) response).getData().getFirstName());
        assertTrue(KSAppPreference.isRegisterUser());
        assertNotNull(server.sessionFor(EMAIL));
    }

    @Test
    public void thePinSentAsSoonAsTheEmailIsValidatedIsTaken() {
        KSServiceManagerInteractor interactor = DallanexManager.getInstance().fetchServiceManagerInteractor();
        KSValidateUser user = new KSValidateUser();
        user.setEmailId(EMAIL);
        KSRegisterUserWithPin pin = new KSRegisterUserWithPin();
        // Here the PIN call is made straight from the validation callback, without the token wait
        // that register does, to show that a PIN sent that early is still accepted; call waits on
        // cb, so it returns the registration answer.
        KSServiceResponse registered = call(cb -> interactor.validateUser(user, validated -> {
            pin.setTemporaryPin(server.otpFor(EMAIL));
            interactor.registerUserWithPin(pin, cb);
        }));
        assertNull(registered.getError());
        assertTrue(KSAppPreference.isRegisterUser());
    }

    @Test
    public void wrongPinAndUnknownEmailAreRefused() {
        KSServiceResponse wrongPin = register(server, EMAIL, false);
        // 9002 with its message refuses the wrong PIN; for the unknown e-mail, 9011 may come from
        // either step, because register returns the first error it gets.
        assertEquals(9002, wrongPin.getError().getCode());
        assertEquals("The PIN is not valid.", wrongPin.getError().getDescription());

        KSServiceResponse unknown = register(server, "nobody@tenant.example", true);
        assertEquals(9011, unknown.getError().getCode());
        assertEquals("You are not enabled for Example services.", unknown.getError().getDescription());
    }

    @Test
    public void settingsAreKeptByTheServerAndOutOfRangeValuesRefused() {
        assertNull(register(server, EMAIL, true).getError());
        KSServiceManagerInteractor interactor = DallanexManager.getInstance().fetchServiceManagerInteractor();
        KSUserSettingModel settings = new KSUserSettingModel();
        settings.setVibrateEnable(true);
        settings.setUnlockDoorDistance(2);
        // Sound is never set, so after the save it stays off in the local preferences, and the
        // server echoes sound off and distance 2 back.
        assertNull(call(cb -> interactor.saveUserSetting(settings, cb)).getError());
        assertFalse(KSUserPreferenceUtil.getSoundEnabled());
        KSGetAppPreferenceResponse fetched = (KSGetAppPreferenceResponse) call(interactor::getAppPreferences);
        assertFalse(fetched.getData().isSoundEnable());
        assertEquals(2, fetched.getData().getUnlockDoorDistance());

        settings.setUnlockDoorDistance(9);
        // A distance of 9 and a mode of operation of 3 are each refused with 9004, while the 2
        // used for each of them is accepted.
        assertEquals(9004, call(cb -> interactor.saveUserSetting(settings, cb)).getError().getCode());
        KSAdvanceSettingModel advance = new KSAdvanceSettingModel();
        advance.setModeOfOperation(3);
        assertEquals(9004, call(cb -> interactor.saveAdvanceSetting(advance, cb)).getError().getCode());

        advance.setModeOfOperation(2);
        advance.setOfficeStartHours(8);
        advance.setOfficeStartMinutes(30);
        advance.setOfficeEndHours(17);
        advance.setOfficeEndMinutes(0);
        advance.setWorkingDaysList(Arrays.asList(2, 4, 8));
        assertNull(call(cb -> interactor.saveAdvanceSetting(advance, cb)).getError());
        // The start time 8:30 is stored as 510, that is 8 × 60 + 30 minutes, and the days 2, 4 and
        // 8 as 14, which is both their sum and their bitwise OR.
        assertEquals(510, KSUserPreferenceUtil.getInTimeValues());
        assertEquals(14, KSUserPreferenceUtil.getWorkingDays());
        assertEquals(2, ((KSGetAppPreferenceResponse) call(interactor::getAppPreferences)).getData().getModeOfOperation());
    }
}
