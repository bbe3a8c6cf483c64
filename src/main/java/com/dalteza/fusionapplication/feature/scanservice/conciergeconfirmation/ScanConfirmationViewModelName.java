/*
 * Gives the fully qualified class name of the scan confirmation view model as a constant string,
 * which the key provider uses as its key.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation;

public abstract class ScanConfirmationViewModelName {

  public static String getViewModelName() {
    return "com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationViewModel";
  }
}
