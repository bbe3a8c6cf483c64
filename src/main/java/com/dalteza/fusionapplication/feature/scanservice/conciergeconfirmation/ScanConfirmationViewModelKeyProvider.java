/*
 * Returns the view model name as a key, checked for null by Dagger's Preconditions; the name is a
 * constant string, so the check always passes.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ScanConfirmationViewModelKeyProvider implements Factory {

  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ScanConfirmationViewModelName.getViewModelName());
  }
}
