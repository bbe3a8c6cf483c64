/*
 * Supplies the view-model key string from MobileAccessTroubleRegisteringNames, checked to be
 * non-null as a provided value.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MobileAccessTroubleRegisteringKeys implements Factory {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(MobileAccessTroubleRegisteringNames.viewModelClassName());
  }
}
