package com.dalteza.fusionapplication.feature;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.common.base.TestCbreApplication;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the screen tests: the stand-ins with this class's server pinned, a signed-in main screen, the fragment on top. */
public final class Screens {
    private Screens() { }

    /** From @BeforeClass: the stand-ins, the app pointed at this class's server (AppStart.standIns). */
    public static void standIns() throws Exception {
        AppStart.standIns();
    }

    /** The demo user signed in, on the main screen's start (home), from where a user opens a job. */
    public static MainActivity main() throws Exception {
        AppStart.signIn();
        MainActivity main = start();
        assertNotNull(shown(main, HomeFragment.class));
        return main;
    }

    /** The main screen as the launcher starts it; it closes after the test (close). */
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Ends every screen the test left open, so it stops listening to the app's shared notifiers (TestCbreApplication does it after each test). */
    public static void close() {
        ((TestCbreApplication) RuntimeEnvironment.getApplication()).closeScreens();
    }

    /** A list's row, laid out as when a user scrolls to it. */
    public static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a menu action as the menu does, with the stand-in's menu item for it. */
    public static void open(MainActivity main, String action) throws InterruptedException {
        SessionCache session = ((CbreApplication) main.getApplication()).getCbreConfig();
        MenuModel item = AppStart.await(() -> session.getMenuList() == null ? null
                : session.getMenuList().stream().filter(m -> action.equals(m.action)).findFirst().orElse(null));
        main.startFragmentOnAction(action, item, null);
    }

    /** The fragment of that type once it is the top one, with its view; null after 10 s. */
    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) throws InterruptedException {
        return AppStart.await(() -> {
            List<Fragment> shown = main.getSupportFragmentManager().getFragments();
            Fragment top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            return type.isInstance(top) && top.getView() != null ? type.cast(top) : null;
        });
    }
}
