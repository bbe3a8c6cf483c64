/*
 * Exercises registration under Robolectric by walking real activities: splash, walkthrough,
 * client, PIN, tenant, personal details and mobile screens, all against the backend servers
 * AppStart starts. Every screen change goes through next. It takes the intent the current activity
 * started and checks its target class, builds the new activity, then destroys or keeps the old one
 * as a device would, using the behind list shared by one test's screens. stopWindow stops hidden
 * screens from laying out, and tap insists a view is visible with a size before clicking.
 * clientScreen and chooseBuilding build on each other, while the later tests open single screens
 * directly with prepared session data.
 */
package com.dalteza.fusionapplication.feature.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.data.model.ClientModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.hid.service.HidService;
import com.dalteza.fusionapplication.feature.registration.tenancy.TenancyPinActivity;
import com.dalteza.fusionapplication.feature.splash.SplashActivity;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughActivity;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.Providers;
import com.london.fenchurch.dev.server.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A new user goes from the first screen through registration against the backend stand-in (the building and tenancy PINs, guest access) and lands signed in on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Starts the backend servers before any screen calls them.
        AppStart.standIns();
        // a spinner tells its listener of setSelection at its next layout, as on a device; Robolectric's own shadow would also tell it at once
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        // Cleared so the property does not reach test classes run later in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppStart.stop();
    }

    /** The screens stopped behind the one on top, as a device keeps them. */
    private final List<ActivityController<?>> behind = new ArrayList<>();

    /** Brings up the screen that from opened (waiting for replies), of the given class, and moves from behind it as a device does: destroyed once finished, with every screen of the task when the new one clears it. */
    private <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) throws InterruptedException {
        // the started-activity queue is the application's: a screen behind that leads on again shows here too
        Intent intent = AppStart.await(() -> shadowOf(from.get()).getNextStartedActivity());
        // Fails naming the class actually started, or null if nothing started in time; the null
        // check keeps a missing intent from ending in a NullPointerException before the assertion.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        // Paused before the new screen is built, since on a device the leaving screen pauses
        // first.
        from.pause();
        // A CLEAR_TASK intent ends the whole task: the leaving screen joins those behind, and all
        // are destroyed before the new screen starts.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            behind.add(from.stop());
            behind.forEach(ActivityController::destroy);
            behind.clear();
            // Returns here so the normal path below never stops or keeps a screen that was just
            // destroyed.
            return Robolectric.buildActivity(type, intent).setup();
        }
        // The new screen is set up before the old one stops, matching the device order.
        ActivityController<T> to = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        // A screen that called finish is destroyed; any other stays in behind with its window
        // stopped, so a later CLEAR_TASK can destroy it.
        if (from.get().isFinishing()) from.destroy();
        else behind.add(stopWindow(from));
        return to;
    }

    /** A device stops a hidden screen's window too, so it is laid out again only once it shows (Robolectric's stop leaves it running: the screen's spinners would tell of selections behind the new screen). */
    private static ActivityController<?> stopWindow(ActivityController<?> screen) {
        // ViewRootImpl and setWindowStopped are reached by reflection because neither is public
        // API; the method names must match the framework Robolectric runs.
        Object window = ReflectionHelpers.callInstanceMethod(screen.get().getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(window, "setWindowStopped", ClassParameter.from(boolean.class, true));
        return screen;
    }

    /** A finger's tap: the view shows, with a size, and takes the click. */
    private static void tap(View view) {
        // The message names the view class, so a failure shows which control was hidden or
        // unmeasured.
        assertTrue(view.getClass().getSimpleName() + " is not shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** From the first screen, the walkthrough skipped, to the client screen. */
    private ActivityController<ClientActivity> clientScreen() throws Exception {
        Providers.install(); // the manifest's content providers (Picasso's), which a device creates
        // The splash screen is built and set up, then next waits for it to start the walkthrough.
        ActivityController<WalkthroughActivity> walkthrough = next(Robolectric.buildActivity(SplashActivity.class).setup(), WalkthroughActivity.class);
        // Skipping leads straight to the client screen, picked up by next below.
        tap(walkthrough.get().findViewById(R.id.skip_btn));
        return next(walkthrough, ClientActivity.class);
    }

    /** On the client screen (the default country, United Kingdom), the building's state and building chosen (by position) and Continue tapped. */
    private ActivityController<ClientActivity> chooseBuilding(int state, int building) throws Exception {
        ActivityController<ClientActivity> clientScreen = clientScreen();
        ((Spinner) clientScreen.get().findViewById(R.id.spinner_state)).setSelection(state); // the United Kingdom's states: London
        // Idling the main looper runs the layout, and with it the spinner's selection listener,
        // before the building spinner is set; the building list follows the chosen state.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) clientScreen.get().findViewById(R.id.spinner_building)).setSelection(building);
        shadowOf(Looper.getMainLooper()).idle();
        // The caller picks up the next screen through next, because the target depends on the
        // building: a PIN screen or the tenant screen.
        tap(clientScreen.get().findViewById(R.id.btn_continue));
        return clientScreen;
    }

    /** On a PIN screen: no warning before a try, a wrong PIN answered by the warning, then the right one sent. */
    private static void enterWrongThenRightPin(Activity pinScreen, String wrong, String right) throws InterruptedException {
        TextView warning = pinScreen.findViewById(R.id.incorrect_pin_warning);
        // Hidden before any try, so a warning seen later must be the answer to the wrong PIN.
        assertFalse(warning.isShown());
        ((EditText) pinScreen.findViewById(R.id.pin_entry)).setText(wrong);
        tap(pinScreen.findViewById(R.id.btn_continue));
        // Waits until the warning shows; a null result means the wrong PIN never got a visible
        // answer.
        assertNotNull("a wrong PIN was not answered", AppStart.await(() -> warning.isShown() ? warning : null));
        assertTrue(warning.getText().length() > 0);
        Thread.sleep(3000); // the button takes one tap per 3 s
        ((EditText) pinScreen.findViewById(R.id.pin_entry)).setText(right);
        // The screen reached after the right PIN is checked by the caller.
        tap(pinScreen.findViewById(R.id.btn_continue));
    }

    @Test
    public void eachCountryOffersItsOwnStatesAndBuildings() throws Exception {
        ClientActivity client = clientScreen().get();
        Spinner country = client.findViewById(R.id.spinner_country), state = client.findViewById(R.id.spinner_state), building = client.findViewById(R.id.spinner_building);
        for (String[] k : new String[][] {{"France", "Ile-de-France", "Quai Nord"}, {"United Kingdom", "London", "One Fenchurch"}}) { // back to the default for the other tests
            // The index comes from the fixed order United Kingdom then France, which must match
            // the spinner's entries.
            country.setSelection(Arrays.asList("United Kingdom", "France").indexOf(k[0])); // the app calls that country's endpoint
            // Waits until both lists have reloaded for the country: one state, the expected state
            // and building selected, and two buildings for London against one otherwise; the
            // message reports the state actually selected.
            assertNotNull(k[0] + " offers " + state.getSelectedItem(), AppStart.await(() -> state.getCount() == 1 && k[1].equals(state.getSelectedItem())
                    && building.getCount() == (k[1].equals("London") ? 2 : 1) && k[2].equals(building.getSelectedItem()) ? state : null));
        }
    }

    @Test
    public void buildingPinRefusesAWrongPinAndTakesTheRightOne() throws Exception {
        ActivityController<ClientActivity> clientScreen = chooseBuilding(0, 1); // London, Lime Court: a building with a PIN
        ActivityController<BuildingPinActivity> pinScreen = next(clientScreen, BuildingPinActivity.class);
        // The wrong and right PINs are chosen against the PIN the backend holds for this building.
        enterWrongThenRightPin(pinScreen.get(), "8642", "2468");
        // A tenantPosition of -1 shows the building PIN path skips the tenant choice; the fallback
        // 0 makes a missing extra fail the check.
        assertEquals(-1, next(pinScreen, ActivityPersonalDetails.class).get().getIntent().getIntExtra("tenantPosition", 0)); // no tenant
    }

    @Test
    public void tenancyPinRefusesAWrongPinAndTakesTheRightOne() throws Exception {
        ActivityController<ActivityChooseTenant> tenantScreen = next(chooseBuilding(0, 0), ActivityChooseTenant.class); // One Fenchurch
        ((EditText) tenantScreen.get().findViewById(R.id.et_tenant)).setText("Globex"); // a tenancy with a PIN
        // With a tenancy that has a PIN, Continue leads to the tenancy PIN screen rather than the
        // personal details.
        tap(tenantScreen.get().findViewById(R.id.btn_continue));
        ActivityController<TenancyPinActivity> pinScreen = next(tenantScreen, TenancyPinActivity.class);
        enterWrongThenRightPin(pinScreen.get(), "7531", "1357");
        next(pinScreen, ActivityPersonalDetails.class);
    }

    @Test
    public void guestAccessGoesOnAsTheBuildingsVisitor() throws Exception {
        ActivityController<ActivityChooseTenant> tenantScreen = next(chooseBuilding(0, 0), ActivityChooseTenant.class); // One Fenchurch, which has a visitor tenant
        // Guest access fills in the building's visitor tenant and moves on without a PIN.
        tap(tenantScreen.get().findViewById(R.id.guest_access));
        next(tenantScreen, ActivityPersonalDetails.class);
        // Read from the tenant screen after leaving it, to check which tenant guest access filled
        // in.
        assertEquals("Visitors", ((EditText) tenantScreen.get().findViewById(R.id.et_tenant)).getText().toString());
    }

    @Test
    public void newUserRegistersAndIsSignedIn() throws Exception {
        // Fetched before the walk so the registered user can be read from this same session
        // afterwards.
        SessionCache session = ((CbreApplication) RuntimeEnvironment.getApplication()).getCbreConfig();
        ActivityController<ActivityChooseTenant> tenantScreen = next(chooseBuilding(0, 0), ActivityChooseTenant.class); // London, One Fenchurch, which has no PIN
        ActivityChooseTenant tenant = tenantScreen.get();
        ((EditText) tenant.findViewById(R.id.et_tenant)).setText("Acme");
        tap(tenant.findViewById(R.id.btn_continue));
        ActivityController<ActivityPersonalDetails> detailsScreen = next(tenantScreen, ActivityPersonalDetails.class);
        ActivityPersonalDetails details = detailsScreen.get();
        ((EditText) details.findViewById(R.id.etFirstName)).setText("Ada");
        ((EditText) details.findViewById(R.id.etLastName)).setText("Lovelace");
        ((EditText) details.findViewById(R.id.etEmail)).setText("ada@acme.example");
        tap(details.findViewById(R.id.btn_continue));
        ActivityController<ActivityMobile> mobileScreen = next(detailsScreen, ActivityMobile.class);
        ActivityMobile mobile = mobileScreen.get();
        ((EditText) mobile.findViewById(R.id.etMobile)).setText("7700900123");
        TextView continueButton = mobile.findViewById(R.id.btn_continue);
        int disabledColour = continueButton.getCurrentTextColor(); // Continue waits for the mandatory policies, and looks it
        // The terms and privacy checkboxes sit in two included layouts that share the cb_terms id,
        // so each is found through its parent.
        tap(mobile.findViewById(R.id.term_policy).findViewById(R.id.cb_terms));
        tap(mobile.findViewById(R.id.privacy_policy).findViewById(R.id.cb_terms));
        // Being enabled is not enough: the text colour must also differ from the one read while
        // disabled.
        assertTrue(continueButton.isEnabled() && continueButton.getCurrentTextColor() != disabledColour);
        // the main screen binds the HID service, which a device's system starts and hands back
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(mobile, HidService.class),
                Robolectric.setupService(HidService.class).onBind(null));
        // Stops unbindService from calling onServiceDisconnected, which Android does not call on
        // an explicit unbind.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        tap(continueButton);
        next(mobileScreen, MainActivity.class); // and only it: the client screen behind does not lead on again with the reloaded building

        // The key registration left in the session for this user.
        String key = session.getUser().authToken;
        // a later request with the session's key reads the user the stand-in stored
        Request request = new Request.Builder().header("Authorization", key)
                .url(System.getProperty(BackendServer.BASE_URL_PROPERTY) + "api.php?payload={\"action\":\"getEmailValidationStatus\"}").build();
        // try-with-resources closes the response and its body.
        try (Response reply = new OkHttpClient().newCall(request).execute()) {
            // The address read back must be the one typed on the details screen, so the backend
            // stored this registration under the session's key.
            assertEquals("ada@acme.example", new JSONObject(reply.body().string()).getJSONObject("data").getString("userEmail"));
        }
    }

    @Test
    public void aClientWithoutStatesOpensAndItsContinueStaysPut() throws Exception {
        AppStart.signIn(); // the theme the screen paints with
        ClientModel client = new ClientModel();
        client.listState = new ArrayList<>(); // no building in the one country configured
        // Opened directly with a client whose state list is empty, skipping the splash and
        // walkthrough.
        ActivityController<ClientActivity> clientScreen = Robolectric.buildActivity(ClientActivity.class,
                ClientActivity.getIntent(RuntimeEnvironment.getApplication(), client, null, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tap(clientScreen.get().findViewById(R.id.btn_continue));
        shadowOf(Looper.getMainLooper()).idle();
        // A visible progress bar would mean a building request went out despite the empty list.
        assertFalse("a request went out", clientScreen.get().findViewById(R.id.progressBar_building).isShown());
        // No screen was started, so Continue left the user on the client screen.
        assertNull(shadowOf(clientScreen.get()).getNextStartedActivity());
    }

    @Test
    public void thePinScreensOpenWithoutATheme() throws Exception {
        UserModel user = new UserModel();
        user.authToken = "demo-user-key"; // the client step's key; its configuration brought no theme
        ((CbreApplication) RuntimeEnvironment.getApplication()).getCbreConfig().setUser(user);
        // Both PIN screens are set up with no theme in the session; a shown PIN field proves each
        // one inflated and drew without a theme.
        Activity buildingPin = Robolectric.buildActivity(BuildingPinActivity.class, BuildingPinActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertTrue(buildingPin.findViewById(R.id.pin_entry).isShown());
        Activity tenancyPin = Robolectric.buildActivity(TenancyPinActivity.class, TenancyPinActivity.getIntent(RuntimeEnvironment.getApplication(), "2", 0)).setup().get();
        assertTrue(tenancyPin.findViewById(R.id.pin_entry).isShown());
    }

    @Test
    public void aBuildingWithoutAMobilePrefixTakesTheTypedNumber() throws Exception {
        SessionCache session = AppStart.signIn();
        session.getBuildingData().mobilePrefix = ""; // the building names no default prefix
        // Opened straight on the mobile screen with the details the earlier screens would pass to
        // it.
        ActivityMobile mobile = Robolectric.buildActivity(ActivityMobile.class,
                ActivityMobile.getIntent(RuntimeEnvironment.getApplication(), 0, "Grace", "Hopper", "grace@acme.example")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) mobile.findViewById(R.id.etMobile)).setText("7700900124");
        tap(mobile.findViewById(R.id.term_policy).findViewById(R.id.cb_terms));
        tap(mobile.findViewById(R.id.privacy_policy).findViewById(R.id.cb_terms));
        tap(mobile.findViewById(R.id.btn_continue));
        // Polls the session until the typed number, with no prefix added, is stored as the user's
        // mobile number.
        assertNotNull("the number was not taken", AppStart.await(() -> "7700900124".equals(session.getUser().mobileNumber) ? true : null));
    }
}
