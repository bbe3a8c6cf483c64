/*
 * Returns the fully qualified class name of ProxyAuthenticationViewModel as a constant string.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication;

public abstract class ProxyAuthenticationViewModelName {
    public static String viewModelClassName() {
        return "com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationViewModel";
    }
}
