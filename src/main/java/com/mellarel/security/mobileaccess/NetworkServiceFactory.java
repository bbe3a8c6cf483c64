package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Creates NetworkService instances.
 */
public class NetworkServiceFactory {
    private static final Logger LOG = LoggerFactory.getLogger(NetworkServiceFactory.class);

    private final String mDefaultUserAgent;
    private final CloudTlsValidationMode mCloudTlsValidationMode;

    /**
     * Constructs a NetworkServiceFactory.
     * @param context The Android Context
     * @param cloudTlsValidationMode the TLS validation mode
     */
    NetworkServiceFactory(final Context context, final CloudTlsValidationMode cloudTlsValidationMode) {
        // The User-Agent is computed once and shared by every service this factory creates.
        mDefaultUserAgent = getUserAgent(context);
        mCloudTlsValidationMode = cloudTlsValidationMode;
    }

    private static String getUserAgent(final Context context) {
        final String packageName = context.getPackageName();
        String versionName;

        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;

        } catch (final PackageManager.NameNotFoundException e) {
            LOG.error("Cannot get PackageInfo", e);
            // Missing package info falls back to version "0.0" rather than failing construction.
            versionName = "0.0";
        }

        // Example: "com.example.app/1.2 SDK/14.00.010 Android/13". Only %s is used, so the locale
        // does not change the output.
        return String.format(
            Locale.getDefault(),
            "%s/%s SDK/%s Android/%s",
            packageName,
            versionName,
            "14.00.010",
            Build.VERSION.RELEASE
        );
    }

    /**
     * Creates a anonymous NetworkService.
     * @return the NetworkService
     */
    public NetworkService create() {
        // Uses the default of 60 seconds.
        return create(NetworkService.DEFAULT_REQUEST_TIMEOUT);
    }

    /**
     * Creates a anonymous NetworkService with the specified timeout.
     * @param timeout The timeout in seconds
     * @return the NetworkService
     */
    public NetworkService create(final int timeout) {
        // A fresh map per service means anonymous services never carry the Authorization header
        // added by the JWT overloads.
        final Map<String, String> defaultRequestProperties = new HashMap<>();
        defaultRequestProperties.put("User-Agent", mDefaultUserAgent);

        return new DefaultNetworkService(defaultRequestProperties, mCloudTlsValidationMode, timeout);
    }

    /**
     * Creates a NetworkService using the specified JWT as authorization.
     * @param jwt The authorization JWT
     * @return the NetworkService
     */
    public NetworkService create(final Jwt jwt) {
        return create(jwt, NetworkService.DEFAULT_REQUEST_TIMEOUT);
    }

    /**
     * Creates a NetworkService using the specified JWT as authorization with the specified timeout.
     * @param jwt The authorization JWT
     * @param timeout The timeout in seconds
     * @return the NetworkService
     */
    public NetworkService create(final Jwt jwt, final int timeout) {
        final Map<String, String> defaultRequestProperties = new HashMap<>();
        defaultRequestProperties.put("User-Agent", mDefaultUserAgent);
        // Every request from this service carries the token from jwt.toString() under the Bearer
        // scheme.
        defaultRequestProperties.put("Authorization", "Bearer " + jwt.toString());

        return new DefaultNetworkService(defaultRequestProperties, mCloudTlsValidationMode, timeout);
    }
}
