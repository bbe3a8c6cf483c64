package com.dalteza.fusionapplication.feature.dalvinia.bays;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class LoadingBaysViewModelKey implements c_2 {

    /**
     * Reads the class name from LoadingBaysViewModelName rather than repeating it here.
     */
    public static String resolveViewModelClassName() {
        return (String) e_2.d(LoadingBaysViewModelName.getViewModelClassName());
    }
}
