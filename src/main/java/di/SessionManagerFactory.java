/*
 * Supplies a SessionCache that the module's provideCbreConfig builds from a Context.
 */
package di;

import android.content.Context;
import app.di.AppModule;
import com.dalteza.fusionapplication.common.base.SessionCache;
import dagger.internal.Preconditions;

/**
 * Provision of SessionCache: hands on to AppModule.provideCbreConfig.
 */
public final class SessionManagerFactory {
    private SessionManagerFactory() {
    }

    public static SessionCache provideSessionManager(AppModule module, Context context) {
        // Calls provideCbreConfig with the Context; a null result throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideCbreConfig(context));
    }
}
