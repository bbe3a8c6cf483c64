/*
 * Holds the fully qualified class name of the trouble-registering view model, used as its key.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering;

public abstract class MobileAccessTroubleRegisteringNames {
  public static String viewModelClassName() {
    return "com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringViewModel";
  }
}
