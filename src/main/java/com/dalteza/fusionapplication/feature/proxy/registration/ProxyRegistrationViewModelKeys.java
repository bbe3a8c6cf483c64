package com.dalteza.fusionapplication.feature.proxy.registration;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class ProxyRegistrationViewModelKeys implements c_2 {
    /**
     * View model key, derived from the class name in ProxyRegistrationViewModelNames.
     */
    public static String viewModelKey() {
        return (String) e_2.d(ProxyRegistrationViewModelNames.viewModelClassName());
    }
}
