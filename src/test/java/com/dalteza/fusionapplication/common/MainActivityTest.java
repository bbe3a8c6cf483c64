package com.dalteza.fusionapplication.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.menu.FragmentMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.london.fenchurch.R;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-in user (the stand-in's demo user) starts on the main screen, on home, with the bottom navigation and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** The screen on top once something other than notThis shows ("Intent" when the app hands off to another app). */
    private static String await(MainActivity main, String notThis) throws InterruptedException {
        return AppStart.await(() -> {
            Intent out = shadowOf(main).getNextStartedActivity();
            if (out != null && Intent.ACTION_VIEW.equals(out.getAction())) return "Intent";
            List<Fragment> shown = main.getSupportFragmentManager().getFragments();
            String top = shown.isEmpty() ? null : shown.get(shown.size() - 1).getClass().getSimpleName();
            return top == null || top.equals(notThis) ? null : top;
        });
    }

    @Test
    public void signedInUserStartsOnHomeWithBottomNavigationAndMenu() throws Exception {
        SessionCache session = AppStart.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("HomeFragment", await(main, null));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertNotNull(AppStart.await(() -> session.getMenuList() == null || session.getMenuList().isEmpty() ? null : session.getMenuList()));
        navigation.setSelectedItemId(R.id.navigation_menu);
        assertEquals(FragmentMenu.class.getSimpleName(), await(main, HomeFragment.class.getSimpleName()));
    }
}
