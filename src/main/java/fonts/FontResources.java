/*
 * A static wrapper around ResourcesCompat.getFont with a private constructor. It keeps no cache of
 * its own.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

/** Loads a font resource; null when the font cannot be read. */
public final class FontResources {
    private FontResources() {
    }

    public static Typeface getFont(Context context, @FontRes int id) {
        return ResourcesCompat.getFont(context, id);
    }
}
