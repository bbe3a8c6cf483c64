/*
 * Starts SplashActivity under Robolectric, against the backend that AppStart.standIns starts once
 * for the class. Where the splash goes next is read from its shadow's next started activity. That
 * is polled through AppStart.await, since the splash only decides after the backend replies. Tests
 * that sign in first expect MainActivity, and the one that does not expects WalkthroughActivity.
 * The e-mail test changes the user through a direct HTTP call to the backend, then follows
 * MainActivity to a menu tile and the confirmation dialog.
 */
package com.dalteza.fusionapplication.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.menu.FragmentMenu;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughActivity;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The launcher: a fresh install goes on to the walkthrough (client, theme and walkthrough loaded from the backend stand-in), a signed-in user to the main screen. */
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

    @Test
    public void aMainScreenStillOpenWhenTheSplashStartsAgainTakesNoReplyOfIt() throws Exception {
        AppStart.signIn();
        ReflectionHelpers.setStaticField(AppUiUtils.class, "dialog", null); // no validation dialog shown yet
        // the building changed from settings, or a link opened the app: the old main screen ends only after the new splash starts
        ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppStart.await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The old activity's pause, stop and destroy run only after the new splash has started
        // MainActivity, so any failure in that teardown fails the test.
        old.pause().stop().destroy();
    }

    @Test
    public void returningUserWithAnUnconfirmedEmailIsAskedToConfirmItFromAMenuTile() throws Exception {
        SessionCache session = AppStart.signIn();
        // the user's e-mail is now one outside the tenancy's domains, which the stand-in holds unconfirmed
        Request changeEmail = new Request.Builder().header("Authorization", session.getUser().authToken)
                .url(System.getProperty(BackendServer.BASE_URL_PROPERTY) + "api.php?payload={\"action\":\"setAppUser\",\"buildingid\":\"1\",\"email_address\":\"alex@home.example\"}").build();
        // The request carries the session's auth token in the Authorization header.
        // try-with-resources closes the response.
        try (Response reply = new OkHttpClient().newCall(changeEmail).execute()) {
            assertTrue(reply.isSuccessful());
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppStart.await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The menu list must be in and non-empty before the menu tab opens, or the grid would have
        // no tile 0 to tap.
        assertNotNull(AppStart.await(() -> session.getMenuList() == null || session.getMenuList().isEmpty() ? null : session.getMenuList()));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu);
        RecyclerView tiles = Screens.shown(main, FragmentMenu.class).getView().findViewById(R.id.grid_menu_list);
        Screens.row(tiles, 0).findViewById(R.id.cv_main).performClick();
        // The latest dialog must be the validation one, which is recognised by its resend button.
        Dialog validation = ShadowDialog.getLatestDialog();
        assertTrue(validation != null && validation.isShowing() && validation.findViewById(R.id.btn_resend) != null);
        // its progress shows only while a resend is under way; the reply closes the dialog and says what was done
        View progress = validation.findViewById(R.id.progressBar);
        // The progress bar must be gone before the resend is tapped.
        assertEquals(View.GONE, progress.getVisibility());
        ((EditText) validation.findViewById(R.id.etEmail)).setText("alex@acme.example");
        validation.findViewById(R.id.btn_resend).performClick();
        // Right after the tap the progress bar is visible, while the resend request is under way.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Waits for the reply to close the dialog, then checks that the progress bar is hidden
        // again.
        assertNotNull(AppStart.await(() -> validation.isShowing() ? null : progress));
        assertEquals(View.GONE, progress.getVisibility());
        // The toast names the address typed into the field, not the one set on the backend.
        assertEquals("A new confirmation link was sent to alex@acme.example.", ShadowToast.getTextOfLatestToast());
    }
}
