package anim;

import android.animation.AnimatorListenerAdapter;

/** An animator listener whose users override only onAnimationEnd. */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {
}
