package com.dalteza.fusionapplication.feature.taxi;

import com.dalteza.fusionapplication.data.HostApi;

import wj.b_2;

public abstract class TaxiApiInjector implements b_2 {
    /**
     * Writes the field directly, so TaxiFragment.api must stay package-visible.
     */
    public static void injectApi(TaxiFragment instance, HostApi api) {
        instance.api = api;
    }
}
