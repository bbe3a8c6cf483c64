/*
 * Lets the injection component fill the dependencies of a ProxyCheckUserFragment.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser;

public interface ProxyCheckUserComponent {
    void injectProxyCheckUserFragment(ProxyCheckUserFragment proxyCheckUserFragment);
}
