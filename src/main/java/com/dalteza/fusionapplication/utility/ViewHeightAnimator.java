/*
 * Turns on layout-change animation for an activity's root content view.
 */
package com.dalteza.fusionapplication.utility;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.view.ViewGroup;

/** Animates the height changes of the activity's content, such as rows shown or hidden. */
public final class ViewHeightAnimator {
    private ViewHeightAnimator() {
    }

    public static void attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        LayoutTransition transition = new LayoutTransition();
        // CHANGING is off by default, so without it, layout changes not caused by adding or
        // removing a child would not animate.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        content.setLayoutTransition(transition);
    }
}
