package com.dalteza.fusionapplication.common.base;

import com.dalteza.fusionapplication.feature.Screens;
import com.mellarel.security.mobileaccess.MobileAccessProvider;

import devicestandin.AndroidKeyStoreStandIn;
import rallaro.standin.ProxyServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as the tests run it (robolectric.properties names it). Robolectric creates the
 * Application anew for every test in one process, while on a device onCreate runs once per
 * process: after each test the process-wide SDK instance that onCreate configures is let go, so
 * the next test's onCreate configures it again as a fresh process would. The device key store
 * (which Robolectric lacks, see stubs/server/devicestandin) is in place before the app starts,
 * since the app's preferences are encrypted with a device key.
 */
public class TestCbreApplication extends CbreApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        // onCreate starts the access SDK, which reads its server's address once a process
        ProxyServer.start();
        // a test class with an application of its own may have left the SDK configured
        forgetMobileAccess();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Screens.close(); // the test's main screens end, as they do with their process
        forgetMobileAccess();
    }

    private static void forgetMobileAccess() {
        try {
            Field instance = MobileAccessProvider.class.getDeclaredField("sMobileAccess");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
