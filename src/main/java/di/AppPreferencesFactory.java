/*
 * Static provider of the AppPreferences the module builds from a Context; the class has no
 * instances.
 */
package di;

import android.content.Context;
import app.di.AppModule;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import dagger.internal.Preconditions;

/**
 * Provision of AppPreferences: hands on to AppModule.provideConnectivity.
 */
public final class AppPreferencesFactory {
    private AppPreferencesFactory() {
    }

    public static AppPreferences provideAppPreferences(AppModule module, Context context) {
        // A null from provideConnectivity makes checkNotNullFromProvides throw a
        // NullPointerException instead of passing null on.
        return Preconditions.checkNotNullFromProvides(module.provideConnectivity(context));
    }
}
