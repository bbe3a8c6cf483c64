/*
 * Sets the fragment's hostApi field directly, so dependency injection code can supply its HostApi.
 */
package com.dalteza.fusionapplication.feature.events.checkout;

import com.dalteza.fusionapplication.data.HostApi;

import dagger.MembersInjector;

public abstract class HostApiInjector implements MembersInjector<EventcheckoutFragment> {
  public static void injectHostApi(EventcheckoutFragment fragment, HostApi hostApi) {
    fragment.hostApi = hostApi;
  }
}
