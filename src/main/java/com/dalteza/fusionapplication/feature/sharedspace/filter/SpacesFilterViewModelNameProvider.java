package com.dalteza.fusionapplication.feature.sharedspace.filter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SpacesFilterViewModelNameProvider implements Factory {
  public static String resolveClassName() {
    // Passes the name from SpacesFilterViewModelName through e_2.d and casts the result to String.
    return (String) Preconditions.checkNotNullFromProvides(SpacesFilterViewModelName.className());
  }
}
