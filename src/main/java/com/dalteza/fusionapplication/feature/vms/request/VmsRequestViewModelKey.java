/*
 * Provides the view-model key, which is VmsRequestViewModel's class name, and fails at once if
 * that value is null.
 */
package com.dalteza.fusionapplication.feature.vms.request;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class VmsRequestViewModelKey implements Factory {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(VmsRequestViewModelName.viewModelClassName());
  }
}
