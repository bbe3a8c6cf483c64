package com.dalteza.fusionapplication.common.base;

import dagger.internal.Preconditions;

import app.di.AppModule;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * setAppModule must be called before build(). AppModule has no setter, so build() always creates
 * one with its no-argument constructor.
 */
public final class ApplicationComponentBuilder {
   private ApplicationContextModule appModule;
   private AppModule moduleHolder;

   ApplicationComponentBuilder() {
   }

   public ApplicationComponentBuilder setAppModule(ApplicationContextModule appModule) {
      this.appModule = (ApplicationContextModule)Preconditions.checkNotNull(appModule);
      return this;
   }

   public BaseApplicationComponent build() {
      Preconditions.checkBuilderRequirement(this.appModule, ApplicationContextModule.class);
      if (this.moduleHolder == null) {
         this.moduleHolder = new AppModule();
      }

      return new ApplicationComponentImpl(this.appModule, this.moduleHolder);
   }
}
