/*
 * Wraps ContextCompat.getDrawable behind one static call. The private constructor means the class
 * has no instances and no state.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resolves a drawable resource id against the context's theme.
 */
public final class DrawableResolver {

    private DrawableResolver() {
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
