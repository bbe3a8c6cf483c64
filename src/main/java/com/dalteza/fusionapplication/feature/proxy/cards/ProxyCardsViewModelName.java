/*
 * Returns the fully qualified class name of ProxyCardsViewModel as a constant.
 */
package com.dalteza.fusionapplication.feature.proxy.cards;

public abstract class ProxyCardsViewModelName {
    public static String viewModelClassName() {
        return "com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsViewModel";
    }
}
