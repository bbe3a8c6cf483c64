/*
 * Keeps the Application given at construction as the SDK's ApplicationService; the reference is
 * final and never replaced.
 */
package app.sdk;

import android.app.Application;

/**
 * Holds the application the SDK was first configured with.
 */
final class AndroidApplicationService implements ApplicationService {
    private final Application application;

    AndroidApplicationService(Application application) {
        this.application = application;
    }
}
