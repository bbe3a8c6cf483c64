/*
 * Gathers the helpers that the Robolectric screen tests share: signing in and starting the main
 * activity, opening menu actions, waiting for a fragment to appear, laying out lists so their rows
 * exist, collecting the texts on screen, and preparing the shadow package manager for a mail app
 * and for NFC. Most waits go through AppStart.await, which polls a supplier. Callers here treat a
 * null result as the wait giving up, so they either assert on null or throw their own
 * AssertionError. Activities started here stay open until close asks TestCbreApplication to end
 * them.
 */
package com.dalteza.fusionapplication.feature;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.common.base.TestCbreApplication;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Test helper for the screen tests: the stand-ins with this class's server pinned, a signed-in main screen, a menu action as the menu opens it, the screen that shows and its texts, the phone's mail app and NFC. */
public final class Screens {
    private Screens() { }

    /** From @BeforeClass: the stand-ins, the app pointed at this class's server (AppStart.standIns). */
    public static void standIns() throws Exception {
        AppStart.standIns();
    }

    /** The demo user signed in, on the main screen's start (home), from where a user opens a job. */
    public static MainActivity main() throws Exception {
        // Sign-in runs before start, so the activity is built with a session already in place. The
        // HomeFragment check fails the test at once if the home screen never comes up.
        AppStart.signIn();
        MainActivity main = start();
        assertNotNull(shown(main, HomeFragment.class));
        return main;
    }

    /** The main screen as the launcher starts it; it closes after the test (close). */
    public static MainActivity start() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the caller gets a resumed activity with its views attached.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Ends every screen the test left open, so it stops listening to the app's shared notifiers (TestCbreApplication does it after each test). */
    public static void close() {
        ((TestCbreApplication) RuntimeEnvironment.getApplication()).closeScreens();
    }

    /** A list's row, laid out as when a user scrolls to it. */
    public static View row(RecyclerView rows, int position) {
        // scrollToPosition only records the target, and rows are bound during a layout pass. The
        // explicit measure and layout at a fixed 1080 by 1920 size supply that pass, so
        // findViewHolderForAdapterPosition can find the holder. For a position outside the
        // laid-out rows the holder is null, and reading itemView throws NullPointerException.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a menu action as the menu does, with the stand-in's menu item for it. */
    public static void open(MainActivity main, String action) throws InterruptedException {
        // menuItem may return null when the menu never loaded, and open passes that null on
        // unchanged. The third argument is always null here.
        main.startFragmentOnAction(action, menuItem(main, action), null);
    }

    /** Taps the menu item of the given action (the menu's own list, loaded by the main screen). */
    public static void tapMenuItem(MainActivity main, String action) throws InterruptedException {
        MenuModel item = menuItem(main, action);
        // Fails with the action's name, so a missing menu entry shows up clearly instead of as a
        // NullPointerException inside addFragments.
        if (item == null) throw new AssertionError("no menu item " + action);
        main.addFragments(item);
    }

    /** The stand-in's menu item for the action, once the main screen has loaded the menu; null after 10 s. */
    private static MenuModel menuItem(MainActivity main, String action) throws InterruptedException {
        // The supplier returns null while the session's menu list is still null, which keeps the
        // wait polling. Once the list exists, the first item whose action equals the argument
        // wins, and a list without such an item also keeps the wait polling. Because the call is
        // action.equals(m.action), items with a null action are skipped.
        SessionCache session = ((CbreApplication) main.getApplication()).getCbreConfig();
        return AppStart.await(() -> session.getMenuList() == null ? null
                : session.getMenuList().stream().filter(m -> action.equals(m.action)).findFirst().orElse(null));
    }

    /** The fragment of that type once it is the top one, with its view; null after 10 s. */
    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) throws InterruptedException {
        return AppStart.await(() -> {
            // Only the last fragment in the manager's list counts as shown. With [HomeFragment,
            // ConciergeListFragment] and type ConciergeListFragment, it is returned; asking for
            // HomeFragment gives null and the wait polls on. The view check lets callers use
            // requireView without it throwing.
            List<Fragment> shown = main.getSupportFragmentManager().getFragments();
            Fragment top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            return type.isInstance(top) && top.getView() != null ? type.cast(top) : null;
        });
    }

    /** The resumed fragment of the given type, on the activity or inside another fragment, once it shows. */
    public static <T extends Fragment> T resumed(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // Unlike shown, this search also descends into child fragment managers and accepts any
        // resumed match, not just the top one. It throws when the wait gives up rather than
        // returning null.
        T found = AppStart.await(() -> find(activity.getSupportFragmentManager(), type));
        if (found == null) throw new AssertionError(type.getSimpleName() + " never showed");
        return found;
    }

    /** A mail app on the device, which the app's feedback and diagnostics mails are offered to. */
    public static void installMailApp(Context context) {
        // The compose activity is added only if it is absent, so a second call in the same test
        // adds no duplicate. The SENDTO filter with the mailto scheme then makes a mailto SENDTO
        // intent resolve to it.
        ComponentName mail = new ComponentName("com.mail.example", "com.mail.example.Compose");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, filter);
    }

    /** The phone's NFC adapter, switched on or off (an app object may have asked for NFC before the test gave the phone its feature). */
    public static NfcAdapter nfc(Context context, boolean on) {
        // The NFC feature is switched on, and a fresh NfcManager built around the application
        // context is registered as the NFC service. Only after that does getDefaultAdapter return
        // an adapter whose shadow can set the enabled state.
        Context app = context.getApplicationContext();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // NfcManager has no public constructor, so ReflectionHelpers calls the one that takes a
        // Context.
        shadowOf((Application) app).setSystemService(Context.NFC_SERVICE,
                ReflectionHelpers.callConstructor(NfcManager.class, ReflectionHelpers.ClassParameter.from(Context.class, app)));
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        // The adapter itself is returned, so a test can switch the same shadow on or off again
        // later.
        shadowOf(adapter).setEnabled(on);
        return adapter;
    }

    /** The texts a screen shows, its lists laid out first, in view order. */
    public static List<String> texts(View view) {
        // Walks the view tree depth first and builds a new list at each level, which the parent
        // then appends.
        List<String> texts = new ArrayList<>();
        if (view instanceof RecyclerView) {
            // A RecyclerView has child views only for rows that have been laid out, so it is
            // measured and laid out before its children are read. Rows beyond the 10000 height
            // would still be missing.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 10000); // a screen tall enough for every row
        }
        // Only the view's own visibility is checked, so a visible TextView inside a GONE parent is
        // still collected. Buttons are TextViews, so their labels are included too.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are read in index order. A layout holding TextView "A" and then a frame
            // with TextView "B" gives ["A", "B"].
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Searches depth first in the manager's order, checking each fragment before its children, so
     * a resumed parent of the type wins over a matching child. A match that is not resumed does
     * not stop the search, and its own children are still searched.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) return type.cast(fragment);
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
