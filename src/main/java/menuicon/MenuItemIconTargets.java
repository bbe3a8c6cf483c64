/*
 * Binds one menu item to a Picasso Target, whose callbacks are the only places the item's icon is
 * changed during a load.
 */
package menuicon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso targets for the bottom navigation: the loaded image becomes the item's icon, and while
 * it loads or when it fails the item shows the fallback drawable (none when it is 0).
 */
public final class MenuItemIconTargets {
    private MenuItemIconTargets() {
    }

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold the returned object
     * until the load ends.
     */
    public static Target create(Resources resources, MenuItem item, int fallbackIcon) {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Passing the resources gives the drawable the display density, so the bitmap is
                // scaled like other icons.
                item.setIcon(new BitmapDrawable(resources, bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                showFallback();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                showFallback();
            }

            private void showFallback() {
                // With 0 nothing is set and the item keeps whatever icon it already had, both
                // while loading and after a failure.
                if (fallbackIcon != 0) {
                    item.setIcon(fallbackIcon);
                }
            }
        };
    }
}
