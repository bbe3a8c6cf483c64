/*
 * Declares the one hook used to inject a CbreApplication instance.
 */
package com.dalteza.fusionapplication.common.base;

public interface ApplicationInjector {
    void injectCbreApplication(CbreApplication cbreApplication);
}
