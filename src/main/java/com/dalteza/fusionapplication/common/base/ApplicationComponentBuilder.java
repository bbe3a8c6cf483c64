package com.dalteza.fusionapplication.common.base;

import dagger.internal.Preconditions;

import app.di.AppModule;

import modules.ContextModule;

/**
 * setAppModule must be called before build(). AppModule has no setter, so build() always creates
 * one with its no-argument constructor.
 */
public final class ApplicationComponentBuilder {
   private ContextModule appModule;
   private AppModule moduleHolder;

   ApplicationComponentBuilder() {
   }

   public ApplicationComponentBuilder setAppModule(ContextModule appModule) {
      this.appModule = (ContextModule)Preconditions.b(appModule);
      return this;
   }

   public BaseApplicationComponent build() {
      Preconditions.checkBuilderRequirement(this.appModule, ContextModule.class);
      if (this.moduleHolder == null) {
         this.moduleHolder = new AppModule();
      }

      return new ApplicationComponentImpl(this.appModule, this.moduleHolder);
   }
}
