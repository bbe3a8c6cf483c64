/*
 * Supplies the module's Gson through a static method; a null from provideGson throws a
 * NullPointerException.
 */
package di;

import app.di.AppModule;
import com.google.gson.Gson;
import dagger.internal.Preconditions;

/**
 * Provision of Gson: hands on to AppModule.provideGson.
 */
public final class GsonFactory {
    private GsonFactory() {
    }

    public static Gson provideGson(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideGson());
    }
}
