package com.dalteza.fusionapplication.feature.events.checkout;

/**
 * Injects the dependencies of an {@code EventcheckoutFragment}.
 */
public interface EventcheckoutComponent  {
  /**
   * Called once per fragment instance from Hilt_EventcheckoutFragment.inject.
   */
  void injectFragment(EventcheckoutFragment fragment);
}
