// Stand-in for the Tray preferences library (net.grandcentrix.tray, not served): the app's own module.
package net.grandcentrix.tray;

import android.content.Context;

public class AppPreferences extends TrayPreferences {

    public AppPreferences(Context context) {
        super(context, context.getPackageName(), 1);
    }
}
