/*
 * Checks end to end that accepting a pending enforced policy is remembered across app starts. The
 * test first makes the terms pending by posting a refusal straight to the test backend. It then
 * walks the start-up chain by hand: SplashActivity's intent builds MainActivity, which starts
 * PolicyUpgradeActivity, which starts ActivityTerms. Robolectric starts none of these screens by
 * itself, so started() reads each intent from the application's queue, and the terms result is
 * handed back explicitly before a second start is checked for a new request.
 */
package com.dalteza.fusionapplication.feature.legal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.splash.SplashActivity;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.server.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An enforced policy the user has not accepted: the main screen asks for it through PolicyUpgradeActivity, and once accepted it is not asked for again. */
@RunWith(RobolectricTestRunner.class)
public class PolicyUpgradeTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** The next screen of that type the app started (others passed over), waiting for replies; null after 10 s. */
    private static Intent started(Class<?> type) throws InterruptedException {
        return AppStart.await(() -> {
            // getNextStartedActivity removes each intent as it reads it, so intents of other types
            // are consumed and dropped. The surrounding await repeats the scan until a matching
            // intent turns up.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
    }

    /** The app started from the launcher, to the main screen. */
    private static ActivityController<MainActivity> start() throws InterruptedException {
        // Clearing first stops an intent left over from earlier code from being taken for this
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // MainActivity is built with the very intent the splash screen started, so it sees that
        // intent's extras.
        return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
    }

    @Test
    public void acceptedPolicyIsNotAskedForAgainAtTheNextStart() throws Exception {
        // the demo user accepted the terms at registration; a refusal makes the enforced terms pending again
        Request refuse = new Request.Builder().header("Authorization", "demo-user-key")
                .url(System.getProperty(BackendServer.BASE_URL_PROPERTY) + "api.php?payload={\"action\":\"setPolicyAcceptance\",\"policy\":[{\"id\":\"1\",\"status\":\"refused\"}]}").build();
        // Only success of the refusal call matters. try-with-resources closes the response.
        try (Response reply = new OkHttpClient().newCall(refuse).execute()) {
            assertTrue(reply.isSuccessful());
        }
        AppStart.signIn();
        ActivityController<MainActivity> main = start();
        // Each screen in the chain is built from the intent the previous one started.
        ActivityController<PolicyUpgradeActivity> upgrade = Robolectric.buildActivity(PolicyUpgradeActivity.class, started(PolicyUpgradeActivity.class)).setup();
        Intent toTerms = started(ActivityTerms.class);
        ActivityTerms terms = Robolectric.buildActivity(ActivityTerms.class, toTerms).setup().get();
        // Accepting sends the acceptance. The terms screen finishing is taken as the sign that it
        // went through.
        terms.findViewById(R.id.tvAccept).performClick();
        assertNotNull("the acceptance was not sent", AppStart.await(() -> terms.isFinishing() ? terms : null));
        // Robolectric does not pass results between activities by itself, so the terms screen's
        // result code and intent are delivered to PolicyUpgradeActivity by hand.
        shadowOf(upgrade.get()).receiveResult(toTerms, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        main.pause().stop().destroy(); // the user leaves the app

        // A second start from the launcher, after the first main screen was destroyed.
        start(); // the main screen checks the stored policies as it is created
        boolean asked = false;
        // This drains every intent queued so far without waiting. Only screens started while the
        // new MainActivity was set up can count as a new request.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            asked |= PolicyUpgradeActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertFalse("the accepted terms were asked for again", asked);
    }
}
