/*
 * Provides the view-model key for the cards screen: the view model's class name, checked non-null
 * before return.
 */
package com.dalteza.fusionapplication.feature.proxy.cards;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxyCardsViewModelHolder implements Factory {
    public static String viewModelKey() {
        return Preconditions.checkNotNullFromProvides(ProxyCardsViewModelName.viewModelClassName());
    }
}
