package com.dalteza.fusionapplication.feature.vms.request;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class VmsRequestViewModelKey implements c_2 {
  /**
   * Derived from the class name above, so the key changes whenever that name changes.
   */
  public static String viewModelKey() {
    return e_2.d(VmsRequestViewModelName.viewModelClassName());
  }
}
