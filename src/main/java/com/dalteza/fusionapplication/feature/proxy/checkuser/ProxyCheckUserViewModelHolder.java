package com.dalteza.fusionapplication.feature.proxy.checkuser;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class ProxyCheckUserViewModelHolder implements c_2 {
    public static String viewModelKey() {
        // The cast throws ClassCastException if e_2.d returns anything but a String.
        return (String) e_2.d(ProxyCheckUserViewModelName.viewModelClassName());
    }
}
