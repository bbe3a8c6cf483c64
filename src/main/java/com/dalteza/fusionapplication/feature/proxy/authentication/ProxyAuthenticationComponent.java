package com.dalteza.fusionapplication.feature.proxy.authentication;

/**
 * The fragment casts its component to this type, so the component must implement it or inject()
 * throws ClassCastException.
 */
public interface ProxyAuthenticationComponent {
    /**
     * Method to inject Proxy Authentication Fragment
     */
    void injectProxyAuthenticationFragment(ProxyAuthenticationFragment proxyAuthenticationFragment);
}
