/*
 * A raw Provider that switches on the id fixed at construction. For id 0, it returns a new
 * lifecycle object on every get.
 */
package com.dalteza.fusionapplication.common.base;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;

import javax.inject.Provider;

/**
 * Only id 0 is defined. Any other id throws AssertionError carrying that id. The component
 * arguments are not kept.
 */
final class ActivityRetainedSwitchingProvider implements Provider {
   private final int switchId;

   ActivityRetainedSwitchingProvider(ApplicationComponentImpl applicationComponent, ActivityRetainedComponent retainedComponent, int switchId) {
      this.switchId = switchId;
   }

   @Override
   public Object get() {
      if (this.switchId == 0) {
         return ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
      } else {
         // AssertionError(int) turns the id into its message; for example, id 3 gives the message
         // "3".
         throw new AssertionError(this.switchId);
      }
   }
}
