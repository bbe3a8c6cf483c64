/*
 * Returns VmsRequestViewModel's fully qualified class name as a fixed string.
 */
package com.dalteza.fusionapplication.feature.vms.request;

public abstract class VmsRequestViewModelName {
  public static String viewModelClassName() {
    return "com.dalteza.fusionapplication.feature.vms.request.VmsRequestViewModel";
  }
}
