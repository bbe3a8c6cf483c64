/*
 * Starts MainActivity under Robolectric for the signed-in demo user and checks which screen
 * appears for each way of reaching one. open builds a fresh activity and waits until home shows.
 * It then applies an action, such as touchTile's real tap on a menu tile, and waits until the
 * expected fragment is on top, on the back stack or handed off to another app. openFrom follows an
 * outside entry through the splash to MainActivity's intent. SCREENS drives the big table test,
 * which collects every mismatch or crash into one failure. Activity starts are read from, and
 * drained out of, the shadow application's queue.
 */
package com.dalteza.fusionapplication.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.externalrequest.AppFirebaseMessagingService;
import com.dalteza.fusionapplication.externalrequest.DeepLinkActivity;
import com.dalteza.fusionapplication.externalrequest.NotificationActivity;
import com.dalteza.fusionapplication.feature.menu.FragmentMenu;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.feature.splash.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.london.fenchurch.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A signed-in user (the stand-in's demo user) starts on the main screen, on home, with the bottom navigation and the menu; every menu tile (touched) and deep link opens its screen, and so do a push message's notification and an app shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** {menu action or deep-link type id, the screen it opens for the demo user ("Intent": it hands off to another app)}. */
    private static final String[][] SCREENS = {
            {"latest_news", "FragmentNews"}, {"noticeboard", "FragmentNoticeBoard"}, {"event_and_classes", "EventMainFragment"},
            {"food_and_beverage", "OrderingMainFragment"}, {"spaces", "SharedSpaceFragment"}, {"concierge", "ConciergeListFragment"},
            {"offers", "OffersListFragment"}, {"building_info", "FragmentBuildingInfo"}, {"document_library", "FragmentDocuments"},
            {"tenant_requests", "FragmentTSRWelcome"}, {"it_service_request", "FragmentITService"}, {"feedback", "FragmentFeedback"},
            {"my_profile", "FragmentSetting"}, {"my_qrcode", "FragmentMyQRCode"}, {"qr_reader", "FragmentScanMenu"},
            {"qr_scanner", "QrScannerFragment"}, {"taxi_service", "TaxisFragment"}, {"old_taxi_service", "TaxiFragment"},
            {"loading_bay", "DalviNiaMainFragment"}, {"visitor_management", "VmsInvitationListFragment"},
            {"mobile_access", "HidRegistrationFragment"}, {"proxy_building_access", "ProxyCheckUserFragment"},
            {"gallagher_building_access", "GallagherInvitationFragment"}, {"dallanex_building_access", "DallanexRegisterFragment"},
            {"welterio_access", "WelterioFragment"}, {"comfy", "ComfyFragment"}, {"url_redirect", "UrlRedirectFragment"},
            {"webview", "FragmentToolbarWebView"}, {"deeplink", "FragmentNews"}, {"charterhall_website", "Intent"},
            {"101", "FragmentNews"}, {"102", "EventMainFragment"}, {"104", "FragmentNoticeBoard"}, {"105", "OrderingMainFragment"},
            {"106", "ConciergeListFragment"}, {"107", "FragmentSetting"}, {"111", "SharedSpaceFragment"}, {"112", "OffersListFragment"},
            {"113", "HidRegistrationFragment"}, {"114", "FragmentDocuments"}, {"118", "GallagherInvitationFragment"},
            {"119", "DalviNiaMainFragment"}, {"120", "ProxyCheckUserFragment"}, {"130", "TaxisFragment"}, {"131", "OffersListFragment"},
            {"133", "QrScannerFragment"}, {"117", "HomeFragment"}};

    /**
     * Must run before the application is created, so the app picks up the backend's URLs.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /**
     * Sticky within one open: after an ACTION_VIEW start is seen, top reports "Intent" until open
     * resets it.
     */
    private static boolean handedOff;

    /** The next activity started as target (a class name, or an action for another app's), dropping the others; null if none. */
    private static Intent started(String target) {
        // Each check pulls an intent off the queue, so every non-matching start before the match
        // is lost; started("none") therefore clears the whole queue.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Explicit intents are matched by class name, implicit ones by action.
            if (target.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) return i;
        }
        return null;
    }

    /** The screen on top, or "Intent" once the app has handed off to another app. */
    private static String top(MainActivity main) {
        // The |= keeps the flag set even after the queue has been emptied on a later check.
        handedOff |= started(Intent.ACTION_VIEW) != null;
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list counts as the screen on top; when the list is
        // empty the result is null, which keeps await polling.
        return handedOff ? "Intent" : shown.isEmpty() ? null : shown.get(shown.size() - 1).getClass().getSimpleName();
    }

    /** Whether main has shown expected: on top, or on the back stack under it (a screen may go on to its next step: proxy sign-up, a redirect's page), or "Intent" once it handed off to another app. */
    private static boolean shown(MainActivity main, String expected) {
        FragmentManager screens = main.getSupportFragmentManager();
        for (int i = 0; i < screens.getBackStackEntryCount(); i++) {
            // Back-stack entries are matched by a name ending in "." plus the simple class name,
            // so they need fully qualified names. String.valueOf turns an unnamed entry into
            // "null", which never matches.
            if (String.valueOf(screens.getBackStackEntryAt(i).getName()).endsWith("." + expected)) return true;
        }
        return expected.equals(top(main));
    }

    /** A fresh main screen from intent, action on it once home shows, then expected once shown (else the screen on top after 10 s), after a second more of the replies it waits for (a crash on the way propagates). */
    private static String open(Intent intent, Consumer<MainActivity> action, String expected) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        handedOff = false;
        try {
            // setup drives the activity through create, start and resume before the awaits begin.
            MainActivity main = controller.setup().get();
            AppStart.await(() -> top(main)); // home
            action.accept(main);
            // seen is null when expected never shows within 10 s, and open then reports whatever
            // is on top, so a mismatch names the screen actually reached.
            String seen = AppStart.await(() -> shown(main, expected) ? expected : null);
            // Twenty 50 ms passes, about one more second, let late replies run inside the try, so
            // a crash they cause propagates to the caller.
            for (int i = 0; i < 20; i++, Thread.sleep(50)) { // run on: later replies and their crashes
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            return seen != null ? seen : top(main);
        } finally {
            try {
                controller.pause().stop().destroy(); // its screens run no more
            } catch (RuntimeException | Error failedBefore) { }
        }
    }

    /** A finger on the menu tile of action (its own on-screen bounds), the menu opened from its tab and scrolled to the tile. */
    private static void touchTile(MainActivity main, String action) {
        // The menu tab is selected first, because the tile lives in FragmentMenu's grid, which
        // exists only once that fragment has a view.
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_menu);
        try {
            FragmentMenu menu = AppStart.await(() -> main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FragmentMenu && f.getView() != null).map(f -> (FragmentMenu) f).findFirst().orElse(null));
            RecyclerView grid = menu.requireView().findViewById(R.id.grid_menu_list);
            List<MenuModel> tiles = new ArrayList<>();
            // Only tiles whose isHidden is 0 are collected, so a tile's index in this list is
            // taken as its position in the grid's adapter.
            for (MenuModel m : ((CbreApplication) main.getApplication()).getCbreConfig().getMenuItems()) if (m.isHidden == 0) tiles.add(m);
            // findFirst().get() throws when the action is not a visible tile, and the caller
            // checks that the action is in the menu before calling.
            int position = tiles.indexOf(tiles.stream().filter(m -> action.equals(m.action)).findFirst().get());
            ((GridLayoutManager) grid.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            View tile = AppStart.await(() -> grid.findViewHolderForAdapterPosition(position) == null ? null : grid.findViewHolderForAdapterPosition(position).itemView);
            int[] at = new int[2];
            tile.getLocationInWindow(at);
            // The tap point is the tile's centre in window coordinates; for example, a tile at (0,
            // 400) that is 200 × 150 is touched at (100, 475).
            float x = at[0] + tile.getWidth() / 2f, y = at[1] + tile.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            View window = main.getWindow().getDecorView();
            // Down and then up 50 ms later at the same point make a tap, sent through the decor
            // view so the touch is routed as a real touch would be.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the app shows after an outside start (a deep link, a shortcut, a notification's tap) at entry: its splash, then the main screen's screen. */
    private static String openFrom(Class<? extends Activity> entry, Intent intent, String expected) throws InterruptedException {
        Robolectric.buildActivity(entry, intent).setup();
        // The entry activity must start SplashActivity, and the splash must then start
        // MainActivity; if either start is missing, the result is "nothing".
        Intent splash = AppStart.await(() -> started(SplashActivity.class.getName()));
        if (splash != null) Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // The intent the splash started is reused as it is, so the screen is opened with whatever
        // extras the splash put on it.
        Intent toScreen = splash == null ? null : AppStart.await(() -> started(MainActivity.class.getName()));
        return toScreen == null ? "nothing" : open(toScreen, m -> { }, expected);
    }

    /** The demo user signed in as registration leaves them (their building, the email confirmed): the splash takes them to the main screen. */
    private static SessionCache signedIn() throws Exception {
        SessionCache session = AppStart.signIn();
        // Building "1" and a confirmed e-mail are set on top of signIn's user; setUser is called
        // again so the session stores the changes.
        session.getUser().buildingID = "1";
        session.getUser().isEmailValidated = "1";
        session.setUser(session.getUser());
        return session;
    }

    @Test
    public void signedInUserStartsOnHomeRegisteredForPushWithBottomNavigationAndMenu() throws Exception {
        SessionCache session = AppStart.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("HomeFragment", AppStart.await(() -> top(main)));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        // Only visible tabs are checked, each for an icon, and the failure message names the tab
        // by its title.
        for (int i = 0; i < navigation.getMenu().size(); i++) { // the theme names each tab's icon
            if (navigation.getMenu().getItem(i).isVisible()) assertNotNull(navigation.getMenu().getItem(i).getTitle() + " has no icon", navigation.getMenu().getItem(i).getIcon());
        }
        assertNotNull(AppStart.await(() -> session.getMenuList() == null || session.getMenuList().isEmpty() ? null : session.getMenuList()));
        // The session's refreshing state is taken as the sign that the push token has been sent to
        // the backend.
        assertNotNull("no push token sent to the backend", AppStart.await(() -> session.isRefreshing() ? session : null));
        navigation.setSelectedItemId(R.id.navigation_menu);
        // The poll waits for the top screen to change away from HomeFragment, so the result is the
        // fragment the menu tab opened.
        assertEquals(FragmentMenu.class.getSimpleName(), AppStart.await(() -> "HomeFragment".equals(top(main)) ? null : top(main)));
    }

    @Test
    public void aMenuWhoseTilesAreAllHiddenOpensWithNoTiles() throws Exception {
        SessionCache session = AppStart.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("HomeFragment", AppStart.await(() -> top(main)));
        List<MenuModel> menu = AppStart.await(() -> session.getMenuList() == null || session.getMenuList().isEmpty() ? null : session.getMenuList());
        // Every tile in the loaded list is hidden before the tab is selected, so the adapter built
        // from it ends up with zero items.
        for (MenuModel item : menu) item.isHidden = 1; // the building hides every tile
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_menu);
        assertEquals(FragmentMenu.class.getSimpleName(), AppStart.await(() -> "HomeFragment".equals(top(main)) ? null : top(main)));
        assertEquals(0, main.<RecyclerView>findViewById(R.id.grid_menu_list).getAdapter().getItemCount());
    }

    @Test
    public void everyMenuTileAndDeepLinkOpensItsScreen() throws Exception {
        SessionCache session = signedIn();
        Intent toMain = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Home is opened once first, so the menu list and the user roles are loaded before the
        // table is run.
        open(toMain, m -> { }, "HomeFragment");
        List<MenuModel> menu = AppStart.await(() -> session.getMenuList() == null || session.getMenuList().isEmpty() ? null : session.getMenuList());
        // The user roles have to arrive before the tiles are tried, because the scan menu belongs
        // to a concierge.
        assertNotNull("no user roles", AppStart.await(session::getAuthModel)); // the scan menu is a concierge's
        List<String> wrong = new ArrayList<>();
        for (String[] entry : SCREENS) {
            String opened;
            // The queue is drained before every entry so that starts left over from the previous
            // entry cannot be matched.
            started("none"); // drop what earlier screens started
            try {
                // Entries that start with a digit are typeIds and are opened as deep links through
                // DeepLinkActivity; the others are menu actions and are tapped.
                if (Character.isDigit(entry[0].charAt(0))) {
                    opened = openFrom(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hostapp://navigation?typeId=" + entry[0])), entry[1]);
                } else {
                    boolean inMenu = menu.stream().anyMatch(m -> entry[0].equals(m.action));
                    // An action missing from the loaded menu is recorded as a mismatch instead of
                    // making touchTile throw.
                    opened = !inMenu ? "not in the menu" : open(toMain, m -> touchTile(m, entry[0]), entry[1]);
                }
            } catch (RuntimeException | Error crash) {
                Throwable cause = crash;
                while (cause.getCause() != null) cause = cause.getCause();
                StackTraceElement at = cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : null;
                for (StackTraceElement e : cause.getStackTrace()) {
                    // The first stack frame outside the platform, library and JDK packages is
                    // reported, which usually points into the app's own code; if there is none,
                    // the top frame is reported.
                    if (!e.getClassName().matches("(android|androidx|java|jdk|sun|kotlin|kotlinx|org|com\\.android|com\\.google|com\\.squareup|libcore|dalvik)\\..*")) { at = e; break; }
                }
                // Recording the crash as the result lets the loop go on, so a single run lists
                // every failing entry.
                opened = cause + " at " + at;
            }
            if (!entry[1].equals(opened)) wrong.add(entry[0] + " -> " + opened + " (expected " + entry[1] + ")");
        }
        // A single assertion lists all the mismatches with their count out of the total number of
        // entries.
        assertTrue(wrong.size() + " of " + SCREENS.length + " open the wrong screen:\n" + String.join("\n", wrong), wrong.isEmpty());
    }

    /** The screen a typeId opens (the deep links' entries of SCREENS). */
    private static String screenOf(String typeId) {
        // The first matching entry wins, and a typeId not in the table gives null.
        for (String[] entry : SCREENS) if (entry[0].equals(typeId)) return entry[1];
        return null;
    }

    @Test
    public void aPushMessageIsPostedAndItsTapOpensItsScreen() throws Exception {
        signedIn();
        Context app = RuntimeEnvironment.getApplication();
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class); // as the OS creates it for a message
        service.onMessageReceived(new RemoteMessage.Builder("fenchurch@fcm.googleapis.com").setMessageId("m1")
                .addData("title", "Cooking class moved").addData("description", "Now at 12:30").addData("typeId", "102").build());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Cooking class moved", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        started("none");
        // The saved intent of the notification's content intent is the tap, and it is run through
        // NotificationActivity, the splash and MainActivity.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(screenOf("102"), openFrom(NotificationActivity.class, tap, screenOf("102")));
    }

    @Test
    public void aPublishedShortcutResolvesToTheAppAndOpensItsScreen() throws Exception {
        SessionCache session = signedIn();
        // Loading the menu is what publishes the dynamic shortcuts, so home has to be opened once
        // before they are read.
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), m -> { }, "HomeFragment"); // the menu's load publishes them
        List<ShortcutInfo> shortcuts = AppStart.await(() -> {
            List<ShortcutInfo> published = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
            return published.isEmpty() ? null : published;
        });
        assertNotNull("no shortcuts", shortcuts);
        Intent shortcut = shortcuts.get(0).getIntent();
        // The shortcut's scheme must be the building data's deep-link scheme, and the package
        // manager must resolve the shortcut to DeepLinkActivity.
        assertEquals(session.getBuildingData().deeplink_schema, shortcut.getData().getScheme());
        assertEquals(DeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
        started("none");
        // The shortcut's typeId query parameter gives the screen expected from SCREENS.
        String screen = screenOf(shortcut.getData().getQueryParameter("typeId"));
        assertEquals(screen, openFrom(DeepLinkActivity.class, shortcut, screen));
    }
}
