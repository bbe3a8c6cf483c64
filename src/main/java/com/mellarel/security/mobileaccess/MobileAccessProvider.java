/*
 * Keeps one process-wide MobileAccess instance: configure must run exactly once before
 * getInstance, and all three methods synchronize on the class, so concurrent callers see the same
 * instance.
 */
package com.mellarel.security.mobileaccess;

import android.app.Application;

import java.io.File;
import java.util.Map;

public class MobileAccessProvider {
    /**
     * Null until configure succeeds; never reset afterwards.
     */
    private static MobileAccess sMobileAccess;

    /**
     * Uses ANY_VALID_CERTIFICATE_REQUIRED TLS validation and null FIDO options.
     */
    public static synchronized MobileAccess configure(final Application application, final String databasePath, final String endpoint, final String appId) {
        return configure(application, databasePath, endpoint, appId, CloudTlsValidationMode.ANY_VALID_CERTIFICATE_REQUIRED, null);
    }

    public static synchronized MobileAccess getInstance() {
        if (sMobileAccess == null) {
            throw new FatalError("Call configure before calling getInstance");
        }

        return sMobileAccess;
    }

    public static synchronized MobileAccess configure(final Application application,
                                                      final String databasePath,
                                                      final String endpoint,
                                                      final String appId,
                                                      final CloudTlsValidationMode cloudTlsValidationMode,
                                                      final Map<String, Object> fidoOptions) {
        // A second configure call throws FatalError instead of replacing the existing instance.
        if (sMobileAccess != null) {
            throw new FatalError("Cannot call configure twice");
        }

        // A null databasePath falls back to a fixed file name in the app's no-backup files
        // directory.
        final String dbPath = databasePath == null ? new File(application.getNoBackupFilesDir(), "com.mellarel.security.mobileaccess.db").getPath() : databasePath;
        sMobileAccess = new DefaultMobileAccess(application, dbPath, endpoint, appId, cloudTlsValidationMode, fidoOptions);
        return sMobileAccess;
    }
}
