/*
 * Builds a real FragmentActivity under Robolectric with one frame container, stacks a list, a
 * detail and a confirm screen through FragmentUtil, and checks that popToFragment returns to the
 * newest list screen while popBackStackTo refuses a class no longer on the stack.
 */
package com.dalteza.fusionapplication.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentUtilTest {
    public static class ListScreen extends Fragment {}
    public static class DetailScreen extends Fragment {}
    public static class ConfirmScreen extends Fragment {}

    @Test
    public void popToFragmentReturnsToTheNewestScreenOfThatClass() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // add and replace need a container id to target, and the platform's android.R.id.custom
        // serves because the test has no layout of its own.
        container.setId(android.R.id.custom);
        activity.setContentView(container);
        ListScreen list = new ListScreen();
        ConfirmScreen confirm = new ConfirmScreen();
        FragmentUtil.addFragment(list, activity, android.R.id.custom);
        FragmentUtil.addFragment(new DetailScreen(), activity, android.R.id.custom);
        FragmentUtil.replaceFragment(confirm, activity, android.R.id.custom, FragmentUtil.AnimationMode.NONE);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Transactions are queued, so they are run now; the count of three shows that each add and
        // the replace left one back-stack entry.
        manager.executePendingTransactions();
        assertEquals(3, manager.getBackStackEntryCount());
        assertSame(list, FragmentUtil.findFragmentByClass(ListScreen.class, list));

        assertTrue(FragmentUtil.popToFragment(ListScreen.class, confirm));
        // The pop can wait on the main looper, so the looper is idled and transactions are flushed
        // before the stack is read.
        shadowOf(Looper.getMainLooper()).idle();
        manager.executePendingTransactions();
        assertEquals(1, manager.getBackStackEntryCount());
        assertSame(list, manager.findFragmentById(android.R.id.custom));
        // Only the list screen is left, so there is no detail screen to go back to and the call
        // returns false.
        assertFalse(FragmentUtil.popBackStackTo(DetailScreen.class, list));
    }
}
