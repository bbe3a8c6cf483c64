/*
 * Picasso load target that turns a downloaded menu icon into a dynamic app shortcut. A loaded
 * bitmap is wrapped as a drawable and turned into a themed Icon by
 * ShortcutAndNavUtils.createShortcutIconFor. A failed load falls back to the launcher icon, so the
 * shortcut is added either way. The constructor captures everything addDynamicShortcut needs, and
 * the final fields never change.
 */
package com.dalteza.fusionapplication.utility;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso holds targets only weakly, so the caller must keep a strong reference until a callback
 * runs.
 */
class ShortcutIconTarget implements Target {
    final Context context;
    final String shortcutId;
    final ShortcutManager shortcutManager;
    final MenuModel menuModel;
    final ThemeModel theme;
    final int position;

    ShortcutIconTarget(
            Context context,
            ThemeModel theme,
            String shortcutId,
            ShortcutManager shortcutManager,
            MenuModel menuModel,
            int position
    ) {
        this.context = context;
        this.theme = theme;
        this.shortcutId = shortcutId;
        this.shortcutManager = shortcutManager;
        this.menuModel = menuModel;
        this.position = position;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // Falls back to the launcher icon so a failed download still adds the shortcut at the same
        // position.
        ShortcutAndNavUtils.addDynamicShortcut(context, Icon.createWithResource(context,
                R.mipmap.ic_launcher), shortcutId, shortcutManager, menuModel, position);
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        final Icon icon =
                ShortcutAndNavUtils.createShortcutIconFor(new BitmapDrawable(context.getResources(), bitmap), context,
                        theme);
        ShortcutAndNavUtils.addDynamicShortcut(context, icon, shortcutId, shortcutManager, menuModel, position);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
