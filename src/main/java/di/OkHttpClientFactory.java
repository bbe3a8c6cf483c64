/*
 * Supplies the module's OkHttpClient from a static method on a class that is never instantiated.
 */
package di;

import app.di.AppModule;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Provision of OkHttpClient: hands on to AppModule.provideOkHttpClient.
 */
public final class OkHttpClientFactory {
    private OkHttpClientFactory() {
    }

    public static OkHttpClient provideOkHttpClient(AppModule module) {
        // checkNotNullFromProvides turns a null client into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideOkHttpClient());
    }
}
