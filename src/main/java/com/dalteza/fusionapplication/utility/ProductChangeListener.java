/*
 * Reacts to dialog buttons by either launching system settings or dismissing the dialog.
 */
package com.dalteza.fusionapplication.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dialog.DialogActionListener;

/** The permission dialog's buttons: the positive one opens this app's system settings. */
class ProductChangeListener implements DialogActionListener {

    private final Context context;

    ProductChangeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // A package: URI with this app's package name selects its details page in Settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity for this start to
        // succeed.
        context.startActivity(intent);
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
