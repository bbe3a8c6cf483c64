/*
 * Supplies the HostApi the module builds from a Gson and a Retrofit instance.
 */
package di;

import app.di.AppModule;
import com.dalteza.fusionapplication.data.HostApi;
import com.google.gson.Gson;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

/**
 * Provision of HostApi: hands on to AppModule.provideHostApi.
 */
public final class HostApiFactory {
    private HostApiFactory() {
    }

    public static HostApi provideHostApi(AppModule module, Gson gson, Retrofit retrofit) {
        // Both arguments go straight to the module; a null result throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideHostApi(gson, retrofit));
    }
}
