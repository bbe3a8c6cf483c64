package com.dalteza.fusionapplication.feature.proxy.cards;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxyCardsViewModelHolder implements Factory {
    public static String viewModelKey() {
        // The cast throws ClassCastException if checkNotNullFromProvides returns a non-String.
        return (String) Preconditions.checkNotNullFromProvides(ProxyCardsViewModelName.viewModelClassName());
    }
}
