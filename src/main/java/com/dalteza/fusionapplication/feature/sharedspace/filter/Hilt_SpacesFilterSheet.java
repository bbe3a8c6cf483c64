/*
 * Adds dependency injection to a bottom sheet fragment. On attach it wraps the host context once,
 * builds a FragmentComponentManager on first use, and hands the sheet to that component's injector
 * a single time. The same wrapped context is returned from getContext and used for layout
 * inflation. The default ViewModel factory is routed through Hilt's fragment factory.
 */
package com.dalteza.fusionapplication.feature.sharedspace.filter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.hilt.ViewModelFactories;

import com.dalteza.fusionapplication.customview.CustomBottomSheet;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_SpacesFilterSheet extends CustomBottomSheet implements GeneratedComponentManager {
  /**
   * Wrapped host context. It is created on the first attach, or on a getContext call once a base
   * context exists, and is then reused.
   */
  private ContextWrapper componentContext;

  /**
   * Set on the first inject call, so a repeat call from the other onAttach overload does not
   * inject again.
   */
  private boolean injected = false;

  /**
   * Volatile so the unlocked null check in componentManager sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  /**
   * Creates or returns the cached {@link FragmentComponentManager}.
   *
   * @return the {@link FragmentComponentManager} for this fragment.
   */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the outer check skips the lock once the manager is set, and the
    // inner check stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden if custom behavior is needed.
   *
   * <p><strong>Do not call outside of {@link #componentManager()}!</strong>
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach there is no base context and no wrapper, so null is returned instead of
    // wrapping a null context.
    if (super.getContext() == null && componentContext == null) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SpacesFilterSheetInjector) generatedComponent())
          .injectSheet((SpacesFilterSheet) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Rebuilds the inflater over a context wrapped by FragmentComponentManager, so views inflated
    // for this sheet get that context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper contextWrapper = componentContext;
    // Passes on a first attach, when no wrapper exists yet. It fails only if an earlier wrapper
    // belongs to a different activity.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,"onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained."
    );

    initializeComponentContext();
    inject();
  }
}
