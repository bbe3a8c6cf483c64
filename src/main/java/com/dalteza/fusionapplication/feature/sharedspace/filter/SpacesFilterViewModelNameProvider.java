package com.dalteza.fusionapplication.feature.sharedspace.filter;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class SpacesFilterViewModelNameProvider implements c_2 {
  public static String resolveClassName() {
    // Passes the name from SpacesFilterViewModelName through e_2.d and casts the result to String.
    return (String) e_2.d(SpacesFilterViewModelName.className());
  }
}
