package com.dalteza.fusionapplication.feature.dalvinia.myrequests;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class MyBayRequestsViewModelKey implements c_2 {

    /**
     * Reads the class name from MyBayRequestsViewModelName rather than repeating it here.
     */
    public static String resolveViewModelClassName() {
        return (String) e_2.d(MyBayRequestsViewModelName.getViewModelClassName());
    }
}
