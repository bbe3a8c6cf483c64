/*
 * Returns the fully qualified class name of ProxyCheckUserViewModel as a constant string.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser;

public abstract class ProxyCheckUserViewModelName {
    public static String viewModelClassName() {
        return "com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserViewModel";
    }
}
