package com.dalteza.fusionapplication.feature.proxy.authentication;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class ProxyAuthenticationViewModelHolder implements c_2 {
    public static String viewModelKey() {
        // The cast throws ClassCastException if e_2.d returns anything other than a String.
        return (String) e_2.d(ProxyAuthenticationViewModelName.viewModelClassName());
    }
}
