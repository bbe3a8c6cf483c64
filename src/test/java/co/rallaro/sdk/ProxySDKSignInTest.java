package co.rallaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.security.crypto.MasterKeys;

import co.rallaro.sdk.api.Token;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.services.NotificationInfo;
import co.rallaro.sdk.util.SharedPreferencesUtil;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import devicestandin.AndroidKeyStoreStandIn;
import rallaro.standin.ProxyServer;

/**
 * Sign-in through the SDK against the access server's stand-in: e-mailed code (PIN), sign-in
 * link, and a wrong PIN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxySDKSignInTest {

    // the app backend stand-in's user, enrolled with the access server too
    static final String EMAIL = "alex@acme.example";
    /**
     * Started again before each test; the tests read the codes and link tokens it issued from
     * here.
     */
    ProxyServer server;
    ProxySDKConfig config;

    @Before
    public void initSdk() {
        server = ProxyServer.start();
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        // Registers Activity with the package manager so it can be resolved; the notification info
        // below names it as the launcher.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, Activity.class));
        // the device is online
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Only the active network is given capabilities, and internet is the one added.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        NotificationInfo info = new NotificationInfo.Builder()
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setTitle("Proxy")
                .setText("Proxy")
                .setLauncherActivity(Activity.class)
                .setColor(android.R.color.black)
                .setGeoFenceNotificationId(9001)
                .setForegroundServiceNotificationId(9002)
                .setNotificationChannelName("Proxy")
                .build();
        config = new ProxySDKConfig.Builder().setAppId("app").setClientId("client")
                .setEnv(ProxySDKEnv.PROD).setFileLoggingEnabled(true).setDefaultNotificationInfo(info).build();
        // init reports success as a boolean, so every test stops here first if the SDK cannot
        // start.
        assertTrue(ProxySDK.init(app, config));
    }

    @Test
    public void emailedPinSignsIn() {
        assertFalse(ProxySDK.isAuth());
        // The call gives no value; ok only means the server accepted the request.
        assertTrue(ProxySDKSignInTest.<Void>await(cb -> ProxySDK.requestVerification(EMAIL, cb)).ok);
        String pin = server.lastCodeFor(EMAIL);
        assertNotNull(pin);

        Result<Token> signIn = ProxySDKSignInTest.<Token>await(cb -> ProxySDK.requestTokenForCode(EMAIL, pin, cb));
        assertTrue(signIn.ok);
        assertTrue(ProxySDK.isAuth());
    }

    /** Signs the user in with the code e-mailed to them. */
    void signIn() {
        // A setup step for other tests, so only the token step is asserted.
        ProxySDKSignInTest.<Void>await(cb -> ProxySDK.requestVerification(EMAIL, cb));
        String pin = server.lastCodeFor(EMAIL);
        assertTrue(ProxySDKSignInTest.<Token>await(cb -> ProxySDK.requestTokenForCode(EMAIL, pin, cb)).ok);
    }

    @Test
    public void aKeyStoreThatFailsOnceLosesNoneOfTheStoredValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the key store failure, so the test can check that the failure leaves it
        // readable.
        SharedPreferencesUtil.saveLocalRoamingId(app, "roaming-1");
        // the key store fails once (the master key briefly out of reach) while the SDK stores a value
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key master = keyStore.getKey(MasterKeys.AES256_GCM_SPEC.getKeystoreAlias(), null);
        // The master key is removed for the saveMigration180 write alone and then put back under
        // the same alias.
        keyStore.deleteEntry(MasterKeys.AES256_GCM_SPEC.getKeystoreAlias());
        SharedPreferencesUtil.saveMigration180(app, true);
        keyStore.setKeyEntry(MasterKeys.AES256_GCM_SPEC.getKeystoreAlias(), master, null, null);

        assertEquals("roaming-1", SharedPreferencesUtil.getLocalRoamingId(app));
    }

    @Test
    public void wrongPinIsRefusedAsInvalidGrant() {
        ProxySDKSignInTest.<Void>await(cb -> ProxySDK.requestVerification(EMAIL, cb));
        // Chooses a six-digit code that differs from the issued one: "000000", or "000001" if
        // "000000" was the real code.
        String wrong = server.lastCodeFor(EMAIL).equals("000000") ? "000001" : "000000";

        Result<Token> signIn = ProxySDKSignInTest.<Token>await(cb -> ProxySDK.requestTokenForCode(EMAIL, wrong, cb));
        assertFalse(signIn.ok);
        // The server's error code arrives as the exception's message.
        assertEquals("invalid_grant", signIn.error.getMessage());
        assertFalse(ProxySDK.isAuth());
    }

    @Test
    public void aPinAnsweredWithAGatewayErrorPageFailsTheSignIn() throws IOException {
        try (MockWebServer gateway = new MockWebServer()) {
            // One queued 502 with an html body, so the token call gets an error page in place of a
            // JSON answer.
            gateway.enqueue(new MockResponse().setResponseCode(502).setBody("<html><body>502 Bad Gateway</body></html>"));
            System.setProperty(ProxyServer.BASE_URL_PROPERTY, gateway.url("/").toString());
            // init runs again after the property is set; this is how the test points the SDK at
            // the gateway.
            ProxySDK.init(RuntimeEnvironment.getApplication(), config);

            Result<Token> signIn = ProxySDKSignInTest.<Token>await(cb -> ProxySDK.requestTokenForCode(EMAIL, "1234", cb));
            assertFalse(signIn.ok);
            assertFalse(ProxySDK.isAuth());
        } finally {
            // In the finally block, so it runs even when an assertion fails.
            ProxyServer.start(); // the SDK back on the access server's stand-in
        }
    }

    @Test
    public void signInLinkSignsIn() {
        ProxySDKSignInTest.<Void>await(cb -> ProxySDK.requestVerification(EMAIL, cb));
        assertTrue(ProxySDKSignInTest.<Token>await(cb -> ProxySDK.requestToken(server.linkTokenFor(EMAIL), cb)).ok);
        assertTrue(ProxySDK.isAuth());
    }

    @Test
    public void initOnceSignedInSchedulesTheBackgroundJobs() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled Bluetooth adapter are set before sign-in, as the
        // conditions under which the jobs are checked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        signIn();

        // The jobs are counted after this second init, not straight after sign-in.
        ProxySDK.init(app, config); // the next app start
        // Job ids go into a set, so order does not matter; ids 1 to 5 must all be pending and no
        // others.
        Set<Integer> jobs = new HashSet<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            jobs.add(job.getId());
        }
        // presence refresh, advertiser guard, file logs, scanner guard, health
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5)), jobs);
    }

    /**
     * Exactly one of the two callbacks fills it in. done is volatile because await's loop reads it
     * while a callback may set it from another thread.
     */
    static final class Result<T> implements ApiCallback<T> {
        volatile boolean done;
        boolean ok;
        T value;
        Throwable error;

        @Override
        public void onSuccess(T result) {
            value = result;
            // ok and value are written before done, so once await sees done those fields are
            // visible to it too.
            ok = true;
            done = true;
        }

        @Override
        public void onFailure(Throwable e) {
            // A failure leaves ok false and value null.
            error = e;
            done = true;
        }
    }

    /** Runs the call and idles the main looper, where Retrofit delivers, until it answers. */
    static <T> Result<T> await(Consumer<ApiCallback<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        // The wait is capped at ten seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main looper; the short sleep gives other
            // threads time to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout fails the test with "no answer" rather than returning an unfinished result.
        assertTrue("no answer", result.done);
        return result;
    }
}
