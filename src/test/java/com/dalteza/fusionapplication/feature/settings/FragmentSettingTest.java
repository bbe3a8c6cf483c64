package com.dalteza.fusionapplication.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.common.base.SessionCache;
import app.form.RadioQuantityRow;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.server.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My profile (FragmentSetting) in the signed-in main screen, each job against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {
    private SessionCache session;
    private ActivityController<MainActivity> main;
    private View screen;

    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
        AppConsts.baseUrl = System.getProperty(BackendServer.BASE_URL_PROPERTY); // read once a process: this class's server
        AppConsts.fullApiUrl = AppConsts.baseUrl + AppConsts.apiPath;
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** Signs the demo user in, lets home store the profile, then opens My profile as the menu does. */
    private void open() throws Exception {
        session = AppStart.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.await(() -> session.getUser().firstName);
        FragmentSetting.newInstance("My profile").display(main.get());
        FragmentSetting fragment = AppStart.await(() -> main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentSetting && f.getView() != null).map(f -> (FragmentSetting) f).findFirst().orElse(null));
        assertNotNull("My profile did not open", fragment);
        screen = fragment.getView();
    }

    @After
    public void leave() {
        main.pause().stop().destroy(); // so no later test's replies reach this screen
    }

    /** The stand-in's reply to a later request with the given key, as the app sends it. */
    private static JSONObject read(String key, String payload) throws Exception {
        Request request = new Request.Builder().header("Authorization", key)
                .url(System.getProperty(BackendServer.BASE_URL_PROPERTY) + "api.php?payload=" + payload).build();
        try (Response reply = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(reply.body().string());
        }
    }

    @Test
    public void interestGroupsSavedAreSelectedOnTheNextLoad() throws Exception {
        open();
        screen.findViewById(R.id.rl_interest_accordian).performClick();
        ViewGroup groups = screen.findViewById(R.id.ll_interest_container);
        assertNotNull(AppStart.await(() -> groups.getChildCount() == 2 ? groups : null));
        ((RadioQuantityRow) groups.getChildAt(1).findViewById(2)).setChecked(true); // Clubs: Chess, after "none" and Book club
        screen.findViewById(R.id.btnSaveInterests).performClick();
        assertEquals(Boolean.TRUE, AppStart.await(() -> {
            try {
                JSONObject chess = read("demo-user-key", "{\"action\":\"getInterestGroups\"}").getJSONObject("data").getJSONArray("groups")
                        .getJSONObject(1).getJSONArray("children").getJSONObject(1);
                return chess.getBoolean("is_selected") ? Boolean.TRUE : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
