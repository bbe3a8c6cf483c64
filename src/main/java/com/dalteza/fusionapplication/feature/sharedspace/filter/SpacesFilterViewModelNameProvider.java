/*
 * Provides the SpacesFilterViewModel class name through a static method, and fails through
 * checkNotNullFromProvides if the name is null.
 */
package com.dalteza.fusionapplication.feature.sharedspace.filter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SpacesFilterViewModelNameProvider implements Factory {
  public static String resolveClassName() {
    // Passes the name from SpacesFilterViewModelName through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(SpacesFilterViewModelName.className());
  }
}
