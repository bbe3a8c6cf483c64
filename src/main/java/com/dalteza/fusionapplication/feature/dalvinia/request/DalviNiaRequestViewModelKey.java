package com.dalteza.fusionapplication.feature.dalvinia.request;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DalviNiaRequestViewModelKey implements Factory {

    /**
     * Reads the class name from DalviNiaRequestViewModelName rather than repeating it here.
     */
    public static String resolveViewModelClassName() {
        return Preconditions.checkNotNullFromProvides(DalviNiaRequestViewModelName.getViewModelClassName());
    }
}
