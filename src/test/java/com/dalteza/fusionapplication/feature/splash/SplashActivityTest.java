package com.dalteza.fusionapplication.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughActivity;
import com.london.fenchurch.dev.server.BackendServer;

import config.ClientConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start of a fresh install against the backend stand-in: the splash, then the walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void freshInstallGoesFromTheSplashToTheWalkthrough() throws Exception {
        ClientConfig.baseUrl = System.getProperty(BackendServer.BASE_URL_PROPERTY);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        // The configuration, client, theme and walkthrough requests answer one after another.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(next);
        assertEquals(WalkthroughActivity.class.getName(), next.getComponent().getClassName());
    }
}
