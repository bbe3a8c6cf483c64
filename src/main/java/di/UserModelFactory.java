/*
 * Supplies the UserModel the module builds from the SessionCache it is given.
 */
package di;

import app.di.AppModule;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.data.model.UserModel;
import dagger.internal.Preconditions;

/**
 * Provision of UserModel: hands on to AppModule.provideUserModel.
 */
public final class UserModelFactory {
    private UserModelFactory() {
    }

    public static UserModel provideUserModel(AppModule module, SessionCache cbreConfig) {
        // cbreConfig goes to the module unchanged, and a null UserModel throws a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideUserModel(cbreConfig));
    }
}
