/*
 * Builds one ready-to-send e-mail intent per installed mail app, each already pinned to its
 * package.
 */
package co.rallaro.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class EmailUtil {

    /**
     * One e-mail intent for each app that handles mailto:, addressed to the given package's
     * support address with subject and body filled in; the package itself is left out.
     */
    public static List<Intent> getEmailAppsIntent(Activity activity, String to, String subject, String body, String excludedPackage) {
        List<Intent> intents = new ArrayList<>();
        // A bare mailto: probe finds every activity that handles ACTION_SENDTO for mail; only the
        // package names of the results are used.
        Intent probe = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(probe, 0)) {
            String pkg = info.activityInfo.packageName;
            // pkg.equals(excludedPackage) is false for null, so a null excludedPackage excludes
            // nothing.
            if (pkg.equals(excludedPackage)) continue;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // setPackage pins the intent to one app, so launching it skips the system chooser.
            intent.setPackage(pkg);
            intents.add(intent);
        }
        // Empty when no mail app is installed or the only one found is excluded.
        return intents;
    }
}
