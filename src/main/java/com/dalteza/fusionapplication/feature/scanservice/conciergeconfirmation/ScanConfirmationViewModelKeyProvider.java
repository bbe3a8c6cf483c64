package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class ScanConfirmationViewModelKeyProvider implements c_2 {

  public static String getViewModelKey() {
    // The key is derived from the literal view model name above.
    return (String) e_2.d(ScanConfirmationViewModelName.getViewModelName());
  }
}
