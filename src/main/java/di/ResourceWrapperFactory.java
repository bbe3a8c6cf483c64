/*
 * Supplies the ResourceProvider the module builds from a Context, through one static method.
 */
package di;

import android.content.Context;
import app.di.AppModule;
import com.dalteza.fusionapplication.common.base.ResourceProvider;
import dagger.internal.Preconditions;

/**
 * Provision of ResourceProvider: hands on to AppModule.provideResourceWrapper.
 */
public final class ResourceWrapperFactory {
    private ResourceWrapperFactory() {
    }

    public static ResourceProvider provideResourceWrapper(AppModule module, Context context) {
        // The Context is passed through unchanged; checkNotNullFromProvides throws a
        // NullPointerException on a null result.
        return Preconditions.checkNotNullFromProvides(module.provideResourceWrapper(context));
    }
}
