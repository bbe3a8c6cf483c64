/*
 * Supplies the Retrofit instance the module builds from an HTTP client and a base URL string.
 */
package di;

import app.di.AppModule;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Provision of Retrofit: hands on to AppModule.provideRetrofit.
 */
public final class RetrofitFactory {
    private RetrofitFactory() {
    }

    public static Retrofit provideRetrofit(AppModule module, OkHttpClient httpClient, String baseUrl) {
        // A null from provideRetrofit raises a NullPointerException here, so callers always
        // receive an instance.
        return Preconditions.checkNotNullFromProvides(module.provideRetrofit(httpClient, baseUrl));
    }
}
