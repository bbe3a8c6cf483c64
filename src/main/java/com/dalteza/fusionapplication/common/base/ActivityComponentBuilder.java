/*
 * Builds the activity component. activity() records the required Activity and rejects null at
 * once. build() checks that an activity was set, then creates an ActivityComponent bound to the
 * application and retained components given at construction.
 */
package com.dalteza.fusionapplication.common.base;

import android.app.Activity;



import dagger.internal.Preconditions;

final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
   private final ApplicationComponentImpl applicationComponent;
   private final ActivityRetainedComponent retainedComponent;
   private Activity activity;

   ActivityComponentBuilder(ApplicationComponentImpl applicationComponent, ActivityRetainedComponent retainedComponent) {
      this.applicationComponent = applicationComponent;
      this.retainedComponent = retainedComponent;
   }

   @Override
   public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
   }

   @Override
   public BaseActivity build() {
      // Throws if activity() was never called, so a component is never built without an activity.
      Preconditions.checkBuilderRequirement(this.activity, Activity.class);
      return new ActivityComponent(this.applicationComponent, this.retainedComponent, this.activity);
   }
}
