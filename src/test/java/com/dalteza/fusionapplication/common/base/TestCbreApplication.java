/*
 * Makes each Robolectric test begin as a fresh process would, instead of inheriting what the
 * previous test left behind. onCreate readies the device key store, push registration and proxy
 * server, clears the access SDK's static instance, and registers lifecycle callbacks that keep the
 * screens map current. Only after that does it hand over to the app's real start-up. After every
 * test, afterTest cancels pending Volley requests, ends the screens recorded in the map through
 * closeScreens, clears the SDK instance again and drops Firebase's instances. The screens map is
 * the only state shared between the callbacks and closeScreens.
 */
package com.dalteza.fusionapplication.common.base;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import androidx.lifecycle.Lifecycle;
import androidx.test.platform.app.InstrumentationRegistry;
import com.android.volley.RequestQueue;
import com.dalteza.fusionapplication.data.RequestManager;
import com.mellarel.security.mobileaccess.MobileAccessProvider;

import com.google.firebase.FirebaseApp;
import devicestandin.AndroidKeyStoreStandIn;
import devicestandin.PlayServicesStandIn;
import rallaro.standin.ProxyServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app as the tests run it (robolectric.properties names it). Robolectric creates the
 * Application anew for every test in one process, while on a device onCreate runs once per
 * process: after each test every screen the test left open ends and the process-wide SDK instance
 * that onCreate configures is let go, so the next test starts as a fresh process would. The device
 * key store (which Robolectric lacks, see stubs/server/devicestandin) is in place before the app
 * starts, since the app's preferences are encrypted with a device key, and so is Google Play
 * services' push registration, which Firebase starts with the app.
 */
public class TestCbreApplication extends CbreApplication implements TestLifecycleApplication {
    /** The screens of this test not yet destroyed, oldest first, with how far each has come. */
    private final Map<Activity, Lifecycle.State> screens = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        PlayServicesStandIn.install(this); // push registration (Firebase Instance ID) asks it
        // onCreate starts the access SDK, which reads its server's address once a process
        ProxyServer.start();
        // a test class with an application of its own may have left the SDK configured
        forgetMobileAccess();
        // These callbacks are registered before super.onCreate, so a screen opened during start-up
        // is tracked too. Pause and stop step a screen back to STARTED and CREATED, so each entry
        // holds exactly the steps its teardown must undo. A put on a screen already in the map
        // keeps its first place, because LinkedHashMap keeps insertion order, so "oldest first"
        // stays true.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity screen, Bundle state) { screens.put(screen, Lifecycle.State.CREATED); }
            @Override public void onActivityStarted(Activity screen) { screens.put(screen, Lifecycle.State.STARTED); }
            @Override public void onActivityResumed(Activity screen) { screens.put(screen, Lifecycle.State.RESUMED); }
            @Override public void onActivityPaused(Activity screen) { screens.put(screen, Lifecycle.State.STARTED); }
            @Override public void onActivityStopped(Activity screen) { screens.put(screen, Lifecycle.State.CREATED); }
            @Override public void onActivitySaveInstanceState(Activity screen, Bundle state) { }
            @Override public void onActivityDestroyed(Activity screen) { screens.remove(screen); }
        });
        super.onCreate();
    }

    /**
     * TestLifecycleApplication requires both of these hooks, and this class needs no work in
     * either one.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // the test's requests still on their way end with it: their replies would reach the next test
        RequestManager.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
        closeScreens(); // the test's screens end, as they do with their process
        forgetMobileAccess();
        FirebaseApp.clearInstancesForTest(); // the next test's app starts Firebase anew
    }

    /** Ends every screen of this test still open, newest first, as a device does when the user leaves them: each stops listening to the app's shared notifiers. */
    public void closeScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Works on a copy because each callActivityOnDestroy reaches onActivityDestroyed, which
        // removes that screen from screens. Walking the map's own key set would fail with
        // ConcurrentModificationException.
        List<Activity> open = new ArrayList<>(screens.keySet());
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity screen = open.get(i);
            Lifecycle.State state = screens.get(screen);
            if (state == null) continue; // ended with another one
            // Undoes only the steps a screen has reached. A RESUMED screen goes pause, stop,
            // destroy; a STARTED one goes stop, destroy; a CREATED one is only destroyed.
            if (state == Lifecycle.State.RESUMED) instrumentation.callActivityOnPause(screen);
            if (state.isAtLeast(Lifecycle.State.STARTED)) { // as Robolectric's ActivityController.stop() does
                // Activity.performStop is not public, so it is called by name with its boolean and
                // String parameters.
                ReflectionHelpers.callInstanceMethod(screen, "performStop", ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop()"));
            }
            instrumentation.callActivityOnDestroy(screen);
        }
    }

    /**
     * Sets MobileAccessProvider's static sMobileAccess to null by reflection, so the next start-up
     * configures a new instance. A missing or inaccessible field becomes an IllegalStateException,
     * which fails the run rather than leaving the old instance in place.
     */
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
