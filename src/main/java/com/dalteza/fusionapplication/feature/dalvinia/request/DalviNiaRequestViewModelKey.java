package com.dalteza.fusionapplication.feature.dalvinia.request;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class DalviNiaRequestViewModelKey implements c_2 {

    /**
     * Reads the class name from DalviNiaRequestViewModelName rather than repeating it here.
     */
    public static String resolveViewModelClassName() {
        return (String) e_2.d(DalviNiaRequestViewModelName.getViewModelClassName());
    }
}
