package com.mellarel.security.mobileaccess;

/**
 * Something that can be disposed - cancelling on-going operations and/or releasing external resources.
 */
@FunctionalInterface
interface Disposable {

  /**
   * The single method lets a lambda serve as a Disposable.
   */
  void dispose();
}
