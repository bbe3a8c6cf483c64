/*
 * Sets the fragment's hostApi field from outside the fragment, for use during member injection.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.data.HostApi;

import dagger.MembersInjector;

public abstract class SubscriptionDetailsFragmentInjector implements MembersInjector
{
    public static void injectHostApi(SubscriptionDetailsFragment instance, HostApi hostApi) {
        instance.hostApi = hostApi;
    }
}
