/*
 * Provides the view model class name from TaxiViewModelKeys and throws NullPointerException if
 * that name is null.
 */
package com.dalteza.fusionapplication.feature.taxi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TaxiNameFactory implements Factory<String> {

    public static String provideName() {
        return Preconditions.checkNotNullFromProvides(TaxiViewModelKeys.getViewModelClassName());
    }
}
