package com.dalteza.fusionapplication.feature.sharedspace.filter;

/**
 * Static class containing a string representing the name of a ViewModel class.
 */
public abstract class SpacesFilterViewModelName {
  /**
   * The name is held as a literal string, so renaming the ViewModel class needs this string
   * changed too.
   */
  public static String className() {
    return "com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterViewModel";
  }
}
