/*
 * Builds the application-wide component from the two modules it needs and fails fast when the
 * required context module is missing.
 */
package com.dalteza.fusionapplication.common.base;

import dagger.internal.Preconditions;

import app.di.AppModule;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * setApplicationContextModule must be called before build(). AppModule has no setter, so build()
 * always creates one with its no-argument constructor.
 */
public final class ApplicationComponentBuilder {
   private ApplicationContextModule applicationContextModule;
   private AppModule appModule;

   ApplicationComponentBuilder() {
   }

   public ApplicationComponentBuilder setApplicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module is rejected here, at the setter, rather than later in build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
   }

   public BaseApplicationComponent build() {
      Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
      if (this.appModule == null) {
         this.appModule = new AppModule();
      }

      // The builder keeps the AppModule it created, so a second build() reuses that module
      // instance inside a new component.
      return new ApplicationComponentImpl(this.applicationContextModule, this.appModule);
   }
}
