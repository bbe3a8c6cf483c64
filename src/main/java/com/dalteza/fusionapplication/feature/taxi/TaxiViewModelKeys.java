/*
 * Supplies a fixed, fully qualified class name string for a taxi view model.
 */
package com.dalteza.fusionapplication.feature.taxi;

public abstract class TaxiViewModelKeys {

    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.taxi.TaxisViewModel";
    }
}
