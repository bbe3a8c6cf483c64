/*
 * Retained-scope component. It owns a single lazily created ActivityRetainedLifecycle and is the
 * parent that every activity component builder is made from.
 */
package com.dalteza.fusionapplication.common.base;



import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;

final class ActivityRetainedComponent extends BaseActivityRetained {
   private final ApplicationComponentImpl applicationComponent;
   private Provider lifecycleProvider;
   private final ActivityRetainedComponent self = this;

   ActivityRetainedComponent(ApplicationComponentImpl applicationComponent) {
      this.applicationComponent = applicationComponent;
      this.initialize();
   }

   private void initialize() {
      // DoubleCheck wraps the switching provider. The lifecycle object is created on the first
      // get(), and that same instance is returned on every later call.
      this.lifecycleProvider = dagger.internal.DoubleCheck.provider(new ActivityRetainedSwitchingProvider(this.applicationComponent, this.self, 0));
   }

   @Override
   public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle)this.lifecycleProvider.get();
   }

   @Override
   public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(this.applicationComponent, this.self);
   }
}
