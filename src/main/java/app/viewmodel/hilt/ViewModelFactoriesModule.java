/*
 * Supplies a ViewModelFactoryBuilder, passing the application, the set of injected ViewModel class
 * names and the component builder straight to its constructor.
 */
package app.viewmodel.hilt;

import android.app.Application;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Set;

public abstract class ViewModelFactoriesModule implements dagger.internal.Factory {

    /**
     * Makes a new builder on each call.
     */
    public static ViewModelFactories.ViewModelFactoryBuilder provideFactoryBuilder(
            Application application,
            Set<String> keySet,
            ViewModelComponentBuilder componentBuilderProvider) {
        return new ViewModelFactories.ViewModelFactoryBuilder(
                application, keySet, componentBuilderProvider);
    }

}
