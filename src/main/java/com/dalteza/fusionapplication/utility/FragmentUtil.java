/*
 * Replaces the fragment in an activity's container with custom animations and can record the
 * change on the back stack. It then searches or pops that stack by fragment class. popToFragment
 * and findFragmentByClass look up the class-name tag written at add time, so they see only
 * fragments placed through this class or tagged the same way.
 */
package com.dalteza.fusionapplication.utility;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.london.fenchurch.R;

/**
 * Shows fragments in an activity's container and walks back its stack. Each fragment is added
 * under its class name, as tag and as back-stack entry name, so the stack can be searched by
 * class.
 */
public final class FragmentUtil {

    public enum AnimationMode {
        NONE, SLIDE_LEFT, SLIDE_RIGHT, SLIDE_UP, SLIDE_DOWN, FADE_SEQUENCE, FADE_CROSS, SCALE_PUSH, SCALE_PULL
    }

    private FragmentUtil() {
    }

    public static void addFragment(Fragment fragment, FragmentActivity activity, int containerId) {
        // The change is always recorded on the back stack, so Back returns to the replaced
        // fragment.
        addFragmentWithBackStackOption(fragment, activity, containerId, true);
    }

    public static void addFragmentWithBackStackOption(Fragment fragment, FragmentActivity activity, int containerId,
                                                      boolean addToBackStack) {
        // Two fragments of one class share this tag, so lookups by tag cannot tell them apart.
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Animations must be set before replace, since setCustomAnimations applies only to
        // operations added after it.
        setAnimations(transaction, AnimationMode.SLIDE_LEFT);
        // Replaced, not stacked: the screen below builds its view again when it is shown again
        // (the vendor menu shows the cart it returns to), as its callers expect.
        transaction.replace(containerId, fragment, tag);
        // Without an entry, Back does not bring the replaced fragment back.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit runs later on the main thread. It throws IllegalStateException if the activity's
        // state is already saved.
        transaction.commit();
    }

    public static void replaceFragment(Fragment fragment, FragmentActivity activity, int containerId, AnimationMode mode) {
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        setAnimations(transaction, mode);
        transaction.replace(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Pops the stack down to the newest entry whose fragment is a {@code target} (a class or an
     * interface), leaving that fragment on top. False when no such entry is on the stack.
     */
    public static boolean popToFragment(Class<?> target, Fragment current) {
        FragmentManager manager = current.getParentFragmentManager();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
            // An entry whose name finds no fragment gives null, which isInstance rejects, so the
            // entry is skipped.
            if (target.isInstance(manager.findFragmentByTag(entry.getName()))) {
                // Flag 0 keeps the matched entry and pops everything above it. With stack A, B, C,
                // popping to A's class removes C and B. The pop is asynchronous.
                manager.popBackStack(entry.getId(), 0);
                return true;
            }
        }
        return false;
    }

    public static boolean popBackStackTo(Class<?> target, Fragment current) {
        return popToFragment(target, current);
    }

    /** The newest fragment of that class on the current fragment's back stack, or null. */
    public static Fragment findFragmentByClass(Class<?> target, Fragment current) {
        FragmentManager manager = current.getParentFragmentManager();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            // This is the same top-down walk as popToFragment, but nothing is popped.
            Fragment fragment = manager.findFragmentByTag(manager.getBackStackEntryAt(i).getName());
            if (target.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static void setAnimations(FragmentTransaction transaction, AnimationMode mode) {
        // MAP is indexed by ordinal, so reordering the enum constants changes which animations a
        // mode gets.
        switch (AnimationModeSwitchMap.MAP[mode.ordinal()]) {
            // The pop pair uses the opposite slide resources, so Back runs the other way.
            case 2: // SLIDE_LEFT
                set(transaction, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case 3: // SLIDE_RIGHT
                set(transaction, R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // Up and down share one animation set, as do all the fade and scale modes below.
            case 4: // SLIDE_UP
            case 5: // SLIDE_DOWN
                set(transaction, R.anim.left_to_right, R.anim.right_to_left, R.anim.left_to_right, R.anim.right_to_left);
                break;
            case 6: // FADE_SEQUENCE
            case 7: // FADE_CROSS
            case 8: // SCALE_PUSH
            case 9: // SCALE_PULL
                set(transaction, R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                break;
            default: // NONE
                break;
        }
    }

    private static void set(FragmentTransaction transaction, @AnimRes int enter, @AnimRes int exit,
                            @AnimRes int popEnter, @AnimRes int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
    }
}
