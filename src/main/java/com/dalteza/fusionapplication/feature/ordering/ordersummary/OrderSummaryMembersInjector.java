/*
 * Assigns hostApi directly on an OrderSummaryFragment. There is no null check, and any earlier
 * value is overwritten.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary;

import com.dalteza.fusionapplication.data.HostApi;

import dagger.MembersInjector;

public abstract class OrderSummaryMembersInjector implements MembersInjector {
  public static void injectHostApi(OrderSummaryFragment instance, HostApi hostApi) {
    instance.hostApi = hostApi;
  }
}
