package com.dalteza.fusionapplication.common.base;

import builders.ActivityScopeBuilder;

import providers.ValueProvider;

import retained.RetainedLifecycle;

/**
 * Retained-scope component that creates activity builders parented to itself.
 */
final class ActivityRetainedComponent extends BaseActivityRetained {
   private final ApplicationComponentImpl applicationComponent;
   private ValueProvider lifecycleProvider;
   private final ActivityRetainedComponent self = this;

   ActivityRetainedComponent(ApplicationComponentImpl applicationComponent) {
      this.applicationComponent = applicationComponent;
      this.initialize();
   }

   private void initialize() {
      // Provider id 0 supplies the retained lifecycle returned by getRetainedLifecycle().
      this.lifecycleProvider = dagger.internal.b_2.b(new SwitchingProvider2(this.applicationComponent, this.self, 0));
   }

   @Override
   public RetainedLifecycle getRetainedLifecycle() {
      return (RetainedLifecycle)this.lifecycleProvider.get();
   }

   @Override
   public ActivityScopeBuilder activityBuilder() {
      return new ActivityComponentBuilder(this.applicationComponent, this.self);
   }
}
