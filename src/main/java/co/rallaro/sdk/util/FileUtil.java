/*
 * Returns absolute paths of the app's cache folder and of its files folder, preferring external
 * storage.
 */
package co.rallaro.sdk.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * The app's external files folder, or its internal files folder when there is no external
     * storage.
     */
    public static String getExternalFilesDirPath(Context context) {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, hence the
        // fallback.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
