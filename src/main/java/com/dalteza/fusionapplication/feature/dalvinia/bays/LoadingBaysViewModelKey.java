/*
 * Returns the class-name string from LoadingBaysViewModelName and throws if that provided value is
 * null.
 */
package com.dalteza.fusionapplication.feature.dalvinia.bays;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LoadingBaysViewModelKey implements Factory {

    public static String resolveViewModelClassName() {
        return Preconditions.checkNotNullFromProvides(LoadingBaysViewModelName.getViewModelClassName());
    }
}
