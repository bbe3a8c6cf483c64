/*
 * Lets the injection component fill the dependencies of a ProxyCardsFragment.
 */
package com.dalteza.fusionapplication.feature.proxy.cards;

public interface ProxyCardsComponent {
    void injectProxyCardsFragment(ProxyCardsFragment proxyCardsFragment);
}
