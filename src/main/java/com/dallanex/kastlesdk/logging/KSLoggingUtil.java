/*
 * Builds one-line, labelled descriptions of the device, OS, app, storage, memory, display, network
 * and log file. Each is read at call time from platform APIs. The methods share no state, so a
 * caller picks the ones it needs and joins them. Only getAppVersionDetails can fail, and then it
 * drops the version instead of throwing.
 */
package com.dallanex.kastlesdk.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.dallanex.kastlesdk.KSLoggingConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;

import java.util.Locale;

/**
 * One line each about the device, the app and the SDK, appended to the exported logs.
 */
public class KSLoggingUtil {

    private KSLoggingUtil() {
    }

    public static String getDeviceDetails() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")";
    }

    public static String getSdkDetails() {
        return "SDK: com.dallanex.kastlesdk";
    }

    public static String getAppVersionDetails(Context context) {
        try {
            // Flag 0 asks for no extra package data. A null versionName prints as "null".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "App: " + context.getPackageName() + " " + info.versionName;
        } catch (Exception e) {
            return "App: " + context.getPackageName();
        }
    }

    public static String getOsDetails(Context context) {
        return "OS: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getPhoneDetails() {
        return "Phone: " + Build.BRAND + " " + Build.PRODUCT + " " + Build.HARDWARE;
    }

    public static String getNetworkDetails() {
        // Reads the current state each time, so two exports can differ.
        return "Network available: " + Utils.isNetworkAvailable();
    }

    public static String getStorageDetails() {
        // Reports the data partition, where the app's files and logs are stored. Both sizes are in
        // bytes.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return "Storage free: " + stat.getAvailableBytes() + " of " + stat.getTotalBytes() + " bytes";
    }

    public static String getBatteryDetails() {
        return "Battery: not reported";
    }

    public static String getLocaleDetails(Context context) {
        return "Locale: " + Locale.getDefault();
    }

    public static String getDisplayDetails() {
        // Resources.getSystem() needs no Context, so this method takes none.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return "Display: " + metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi";
    }

    public static String getLogSourceDetails() {
        // Gives the path relative to the app's files directory, matching how KSLogger.initialize
        // builds it.
        return "Log source: " + KSLoggingConstants.FILE_PATH_DIRECTORY + "/log.txt";
    }

    public static String getContextDetails(Context context) {
        return "Context: " + context.getPackageName();
    }

    public static String getSystemDetails(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // These figures describe this process's Java heap, not device memory. For example, 4000000
        // free of 16000000 means 12000000 bytes are in use.
        return "Memory: " + runtime.freeMemory() + " free of " + runtime.totalMemory() + " bytes";
    }
}
