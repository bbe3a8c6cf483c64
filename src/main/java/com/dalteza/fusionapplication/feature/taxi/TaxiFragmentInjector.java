/*
 * Declares the injection entry point that supplies a TaxiFragment's dependencies.
 */
package com.dalteza.fusionapplication.feature.taxi;

public interface TaxiFragmentInjector {
    void inject(TaxiFragment taxiFragment);
}
