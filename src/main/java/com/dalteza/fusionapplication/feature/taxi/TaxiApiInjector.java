/*
 * Assigns the given HostApi to a TaxiFragment's api field, which onCreate then uses to build its
 * repository.
 */
package com.dalteza.fusionapplication.feature.taxi;

import com.dalteza.fusionapplication.data.HostApi;

import dagger.MembersInjector;

public abstract class TaxiApiInjector implements MembersInjector<TaxiFragment> {
    public static void injectApi(TaxiFragment instance, HostApi api) {
        instance.api = api;
    }
}
