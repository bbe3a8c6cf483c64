/*
 * Assigns hostApi directly on an OrderTippingBottomSheet. There is no null check, and any earlier
 * value is replaced.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping;

import com.dalteza.fusionapplication.data.HostApi;

import dagger.MembersInjector;

public abstract class OrderTippingMembersInjector implements MembersInjector {
  public static void injectHostApi(OrderTippingBottomSheet instance, HostApi hostApi) {
    instance.hostApi = hostApi;
  }
}
