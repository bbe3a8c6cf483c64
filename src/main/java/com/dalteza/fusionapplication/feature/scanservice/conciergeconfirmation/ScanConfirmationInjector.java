/*
 * Lets the component inject a ScanConfirmationFragment; its base class calls this once, from
 * inject.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation;

public interface ScanConfirmationInjector {
  void inject(ScanConfirmationFragment fragment);
}
