/*
 * Application base that obtains the app-wide component through ApplicationComponentManager and
 * injects the application itself before the platform's onCreate runs.
 */
package com.dalteza.fusionapplication.common.base;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltBaseApplication extends Application implements GeneratedComponentManager {
   /**
    * The manager creates the component from the provider on first request and returns that same
    * component on every later call.
    */
   private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ApplicationComponentProvider(this));

   public final ApplicationComponentManager getComponentManager() {
      return this.componentManager;
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public void onCreate() {
      ((ApplicationInjector)this.generatedComponent()).injectCbreApplication(UnsafeCasts.unsafeCast(this));
      // Injection happens before super.onCreate(), so injected fields are already set when
      // subclass onCreate code runs after calling super.
      super.onCreate();
   }
}
