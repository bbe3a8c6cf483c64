/*
 * Tints a button's start, top, end and bottom compound drawables with one color, skipping empty
 * slots.
 */
package co.rallaro.sdk.util;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import timber.log.Timber;

import androidx.core.graphics.drawable.DrawableCompat;

public class ViewUtil {

    public static void setCompoundDrawableTint(Button button, int color) {
        Drawable[] drawables = button.getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            // Each slot is logged at warn level, including empty ones as "null".
            Timber.w(String.valueOf(drawable));
            if (drawable != null) {
                DrawableCompat.setTint(drawable, color);
            }
        }
    }

}
