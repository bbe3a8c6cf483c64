package com.dalteza.fusionapplication.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fresh install: the launcher loads the client, theme and walkthrough from the backend stand-in and opens the walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Test
    public void freshInstallGoesOnToTheWalkthrough() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppStart.await(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull("the splash opened nothing", next);
        assertEquals(WalkthroughActivity.class.getName(), next.getComponent().getClassName());
    }
}
