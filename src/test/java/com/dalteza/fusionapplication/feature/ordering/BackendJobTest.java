/*
 * Base class that points the app at one BackendServer for the whole test process and signs a user
 * in before every test. start reuses the running server across subclasses and writes its address
 * into AppConsts before any request is built. hostApi builds the Retrofit client the way AppModule
 * does, and await spins the main looper until an asynchronous reply has landed.
 */
package com.dalteza.fusionapplication.feature.ordering;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.di.AppModule;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.dev.server.BackendServer;
import com.london.fenchurch.dev.server.CardProvider;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** The app as it starts (CbreApplication) with the demo user signed in, against the backend stand-in. */
public abstract class BackendJobTest {
    /** One stand-in for the whole run: the app reads its address into statics once a process. */
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Starts the server only the first time; later test classes reuse it.
        if (server == null) server = BackendServer.start();
        AppConsts.baseUrl = server.baseUrl();
        // fullApiUrl is derived from baseUrl, so it must be set after baseUrl.
        AppConsts.fullApiUrl = AppConsts.baseUrl + AppConsts.apiPath;
    }

    @AfterClass
    public static void declineCharges() {
        // Switches card charges back to declining after each class, so the next class starts from
        // a refusing card.
        CardProvider.approveCharges(false);
    }

    @Before
    public void signIn() {
        UserModel user = new UserModel();
        user.authToken = "demo-user-key";
        // Puts a user holding the demo token into the app session before each test, so repository
        // calls are sent signed in.
        AppUiUtils.getAppSession(RuntimeEnvironment.getApplication()).setUser(user);
    }

    /** The Retrofit api as the app's AppModule builds it. */
    public static HostApi hostApi() {
        AppModule module = new AppModule();
        return module.provideHostApi(module.provideGson(), module.provideRetrofit(module.provideOkHttpClient(), module.getBaseUrl()));
    }

    /** Runs the main looper until the reply came (Volley answers on its own thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Allows ten seconds in all. Each pass sleeps 20 ms and then idles the main looper, so
        // callbacks posted to the main thread run. The assertion fails the test once the deadline
        // is passed.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("no reply in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

}
