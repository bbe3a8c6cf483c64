/*
 * Supplies the DateFormats the module makes from the session cache; the class only holds this
 * static method.
 */
package di;

import app.di.AppModule;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import dagger.internal.Preconditions;

/**
 * Provision of DateFormats: hands on to AppModule.provideDateFormats.
 */
public final class DateFormatsFactory {
    private DateFormatsFactory() {
    }

    public static DateFormats provideDateFormats(AppModule module, SessionCache cbreConfig) {
        // cbreConfig is handed on unchanged, and a null result throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideDateFormats(cbreConfig));
    }
}
