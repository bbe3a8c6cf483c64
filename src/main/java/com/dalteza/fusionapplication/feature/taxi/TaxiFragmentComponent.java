/*
 * Interface with one inject method that accepts a TaxisFragment instance.
 */
package com.dalteza.fusionapplication.feature.taxi;

public interface TaxiFragmentComponent {
    void inject(TaxisFragment taxisFragment);
}
