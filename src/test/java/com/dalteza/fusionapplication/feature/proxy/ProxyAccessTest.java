package com.dalteza.fusionapplication.feature.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.MobileAccessTroubleRegisteringBinding;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessRequestSentFragment;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment;
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationFragment;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment;
import com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.london.fenchurch.R;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import rallaro.standin.ProxyServer;
import sun.misc.Unsafe;

/** proxy_building_access from the menu: check user, e-mail verification, PIN sign-in, then the cards screen and its Contact support form, whose card number the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class ProxyAccessTest {
    /**
     * Retrofit's platform as found before any swap; null until standIns runs, then kept so stop
     * can restore it.
     */
    static Object jvmPlatform;

    /** Retrofit delivers replies on the main thread only when it sees Android's VM; under the JVM it picks its plain platform. */
    static void retrofitPlatform(Object platform) throws Exception {
        // Unsafe writes the static field at its base and offset directly, without the checks that
        // Field.set applies.
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);
        Field field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
        field.setAccessible(true);
        // Only the first call records the current value, so the teardown call restores the JVM
        // platform rather than capturing the Android one.
        if (jvmPlatform == null) jvmPlatform = field.get(null);
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), platform);
    }

    @BeforeClass
    public static void standIns() throws Exception {
        // setAccessible lets the test call the nested Android platform's no-argument constructor
        // whatever its visibility.
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        retrofitPlatform(android.newInstance()); // as on a device, where the SDK's screens get their replies
        AppStart.standIns();
    }

    @AfterClass
    public static void stop() throws Exception {
        retrofitPlatform(jvmPlatform);
        AppStart.stop();
    }

    @Test
    public void pinSignInLeadsFromTheMenuToTheCard() throws Exception {
        String email = "alex@acme.example"; // the demo user, a proxy user to the backend and known to the proxy stand-in
        // The user from the session is altered and set back so the registration screen prefills
        // this e-mail, which the first assertion below checks.
        SessionCache session = AppStart.signIn();
        UserModel user = session.getUser();
        user.emailAddress = email;
        user.firstName = "Alex";
        user.lastName = "Doe";
        session.setUser(user);
        MainActivity main = Screens.start();
        // Marks the active network as having internet capability, so code that checks connectivity
        // through ConnectivityManager sees the device online.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);

        Screens.tapMenuItem(main, "proxy_building_access"); // the check-user screen asks the backend, a proxy user without a token
        ProxyRegistrationFragment registration = Screens.resumed(main, ProxyRegistrationFragment.class);
        assertEquals(email, ((TextView) registration.requireView().findViewById(R.id.etCompanyEmail)).getText().toString());
        registration.requireView().findViewById(R.id.btnContinue).performClick(); // e-mails the code

        ProxyAuthenticationFragment authentication = Screens.resumed(main, ProxyAuthenticationFragment.class);
        ((EditText) authentication.requireView().findViewById(R.id.etPinEntry)).setText(ProxyServer.start().lastCodeFor(email));
        authentication.requireView().findViewById(R.id.btnContinue).performClick();

        ProxyCardsFragment cards = Screens.resumed(main, ProxyCardsFragment.class);
        // Joined with "|" so a failed assertion prints everything on screen.
        String shown = String.join("|", Screens.texts(cards.requireView()));
        assertTrue(shown, shown.contains("Alex Doe"));
        assertTrue(shown, shown.contains(main.getString(R.string.mobile_access_contact_support))); // the row under the card

        RecyclerView list = cards.requireView().findViewById(R.id.cardsList);
        // Every row is checked rather than assuming a position; each row showing the Contact
        // support text is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            if (Screens.texts(row).contains(main.getString(R.string.mobile_access_contact_support))) row.performClick();
        }
        MobileAccessTroubleRegisteringBinding form = MobileAccessTroubleRegisteringBinding.bind(
                Screens.resumed(main, MobileAccessTroubleRegisteringFragment.class).requireView());
        form.proxyCardField.setText("PX-40417");
        form.commentField.setText("The car park barrier does not see my phone.");
        form.submitDetailsButton.performClick();
        Screens.resumed(main, MobileAccessRequestSentFragment.class);
        // Read back with the demo user's key through a proxyIsUser action, whose data carries the
        // support requests the backend holds.
        Request readBack = new Request.Builder().url(AppConsts.baseUrl + "api.php").header("Authorization", "demo-user-key")
                .post(new FormBody.Builder().add("payload", "{\"action\":\"proxyIsUser\"}").build()).build();
        try (Response response = new OkHttpClient().newCall(readBack).execute()) {
            JsonArray requests = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("requests");
            // The last element of requests is the newest, the one this form just sent.
            assertEquals("PX-40417", requests.get(requests.size() - 1).getAsJsonObject().getAsJsonObject("id_array").get("Proxy ID").getAsString()); // the card number typed
        }
    }

    /** The cards screen's Contact support row opens the form once: back on the cards screen and the phone turned, the form does not open again by itself. */
    @Test
    public void contactSupportOpensTheFormOnceAndNotAgainWhenTheScreenIsRebuilt() throws Exception {
        AppStart.signIn();
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.shown(screen.get(), HomeFragment.class);
        // Opened directly rather than from the menu, so no network or PIN steps are needed.
        ProxyCardsFragment.Companion.newInstance().display(screen.get());
        RecyclerView list = Screens.resumed(screen.get(), ProxyCardsFragment.class).requireView().findViewById(R.id.cardsList);
        Screens.row(list, list.getAdapter().getItemCount() - 1).performClick(); // the Contact support row, last
        Screens.resumed(screen.get(), MobileAccessTroubleRegisteringFragment.class);
        // popBackStackImmediate runs the pop at once, so the cards screen is back before it is
        // checked.
        screen.get().getSupportFragmentManager().popBackStackImmediate(); // back to the cards screen
        Screens.resumed(screen.get(), ProxyCardsFragment.class);

        // recreate destroys and rebuilds the activity from saved state; idling the main looper
        // runs pending fragment transactions, so a form reopened from restored state would now be
        // among the fragments.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the form opened again by itself", screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(MobileAccessTroubleRegisteringFragment.class::isInstance));
    }
}
