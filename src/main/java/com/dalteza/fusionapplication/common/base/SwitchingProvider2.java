package com.dalteza.fusionapplication.common.base;

import dagger.hilt.android.internal.managers.c_2;

import javax.inject.Provider;

/**
 * Only id 0 is defined. Any other id throws AssertionError carrying that id. The component
 * arguments are not kept.
 */
final class SwitchingProvider2 implements Provider {
   private final int switchId;

   SwitchingProvider2(ApplicationComponentImpl applicationComponent, ActivityRetainedComponent retainedComponent, int switchId) {
      this.switchId = switchId;
   }

   @Override
   public Object get() {
      if (this.switchId == 0) {
         return c_2.a();
      } else {
         throw new AssertionError(this.switchId);
      }
   }
}
