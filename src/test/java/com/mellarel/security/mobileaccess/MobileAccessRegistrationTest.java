package com.mellarel.security.mobileaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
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

import accesscloud.AccessCloudStandIn;
import rallaro.standin.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAccessRegistrationTest {
    private AccessCloudStandIn cloud;
    private MobileAccess mobileAccess;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        cloud = new AccessCloudStandIn().start();
        mobileAccess = new DefaultMobileAccess(app, app.getDatabasePath("mobileaccess.db").getPath(), "unlock", "foreground",
                CloudTlsValidationMode.ANY_VALID_CERTIFICATE_REQUIRED, null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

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
            selector.select(true, SecondFactorAuthenticationType.PIN);
        }
    }

    private Outcome start(String code) {
        Outcome outcome = new Outcome();
        URI uri = mobileAccess.resolveInvitationUri(System.getProperty(AccessCloudStandIn.HOST_SETTING), code);
        mobileAccess.registerCredential(uri, outcome);
        return outcome;
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(25);
    }

    private Outcome register(String code) throws InterruptedException {
        Outcome outcome = start(code);
        for (int i = 0; i < 400 && !outcome.done; i++) {
            step();
        }
        assertTrue("registration did not complete", outcome.done);
        return outcome;
    }

    private static void enterPin(Activity host, String pin) throws InterruptedException {
        GridLayout keypad = host.findViewById(R.id.ggl_pin_keypad);
        for (char digit : pin.toCharArray()) {
            keypad.getChildAt(digit == '0' ? 9 : digit - '1').performClick();
        }
        step();
    }

    @Test
    public void registersWithAnInvitationAndListsTheCredential() throws Exception {
        AccessCloudStandIn.Invitation invitation = cloud.invite(42, "Fenchurch House", false);

        Outcome outcome = register(invitation.code);

        assertNull(outcome.error == null ? null : outcome.error.getMessage(), outcome.error);
        assertEquals(42, outcome.credential.getFacilityId());
        assertTrue(invitation.isRegistered());
        assertEquals(1, mobileAccess.getMobileCredentials().size());
        assertEquals("Fenchurch House", mobileAccess.getMobileCredentials().iterator().next().getFacilityName());
        // A used invitation is gone, an unknown one is not found.
        assertTrue(register(invitation.code).error instanceof RegistrationError.InvitationGone);
        assertTrue(register("NOSUCH").error instanceof RegistrationError.InvitationNotFound);
    }

    @Test
    public void secondFactorInvitationAsksForAPinTwiceOnTheSdkScreen() throws Exception {
        AccessCloudStandIn.Invitation invitation = cloud.invite(7, "Tower 42", true);
        Outcome outcome = start(invitation.code);
        Intent hostIntent = null;
        for (int i = 0; i < 400 && hostIntent == null; i++) {
            step();
            hostIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity host = Robolectric.buildActivity(FidoHostActivity.class, hostIntent).setup().get();
        step();

        enterPin(host, "2580");
        enterPin(host, "2580");
        for (int i = 0; i < 400 && !outcome.done; i++) {
            step();
        }

        assertNull(outcome.error == null ? null : outcome.error.getMessage(), outcome.error);
        assertTrue(invitation.isRegistered());
    }
}
