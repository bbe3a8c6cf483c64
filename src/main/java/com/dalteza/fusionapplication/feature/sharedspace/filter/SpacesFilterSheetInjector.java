/*
 * The generated component is cast to this interface by inject.
 */
package com.dalteza.fusionapplication.feature.sharedspace.filter;

public interface SpacesFilterSheetInjector {
  void injectSheet(SpacesFilterSheet sheet);
}
