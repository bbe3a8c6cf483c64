/*
 * Supplies the module's base URL string, rejecting a null with a NullPointerException through
 * checkNotNullFromProvides.
 */
package di;

import app.di.AppModule;
import dagger.internal.Preconditions;

/**
 * Provision of String: hands on to AppModule.getBaseUrl.
 */
public final class BaseUrlFactory {
    private BaseUrlFactory() {
    }

    public static String provideBaseUrl(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.getBaseUrl());
    }
}
