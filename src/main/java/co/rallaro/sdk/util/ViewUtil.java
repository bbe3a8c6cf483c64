package co.rallaro.sdk.util;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import timber.log.Timber;

import compat.DrawableHelper;

public class ViewUtil {

    /**
     * Tints the start, top, end and bottom drawables. Empty slots come back null and are skipped.
     */
    public static void setCompoundDrawableTint(Button button, int color) {
        Drawable[] drawables = button.getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            Timber.q(String.valueOf(drawable));
            if (drawable != null) {
                DrawableHelper.setTint(drawable, color);
            }
        }
    }

}
