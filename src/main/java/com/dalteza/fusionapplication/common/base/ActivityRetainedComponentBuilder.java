/*
 * Takes only the application component. Each build() returns a new retained component tied to it.
 */
package com.dalteza.fusionapplication.common.base;



final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
   private final ApplicationComponentImpl applicationComponent;

   ActivityRetainedComponentBuilder(ApplicationComponentImpl applicationComponent) {
      this.applicationComponent = applicationComponent;
   }

   @Override
   public BaseActivityRetained build() {
      return new ActivityRetainedComponent(this.applicationComponent);
   }
}
