package com.dalteza.fusionapplication.feature.proxy.cards;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class ProxyCardsViewModelHolder implements c_2 {
    public static String viewModelKey() {
        // The cast throws ClassCastException if e_2.d returns a non-String.
        return (String) e_2.d(ProxyCardsViewModelName.viewModelClassName());
    }
}
