/*
 * Declares the one method that injects VmsRequestFragment's dependencies.
 */
package com.dalteza.fusionapplication.feature.vms.request;

public interface VmsRequestFragmentInjector {
  void inject(VmsRequestFragment fragment);
}
