package di;

import android.content.Context;
import app.di.AppModule;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import dagger.internal.Preconditions;

/**
 * Provision of AppPreferences: hands on to AppModule.provideConnectivity.
 */
public final class TaxiServiceFactory {
    private TaxiServiceFactory() {
    }

    public static AppPreferences provideTaxiService(AppModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideConnectivity(context));
    }
}
