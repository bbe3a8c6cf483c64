/*
 * Base fragment that uses Hilt to inject EventcheckoutFragment's dependencies when it is attached.
 * On attach it wraps the host context, so the fragment's context and layout inflater resolve
 * through its component. It then asks the component to inject the fragment, at most once per
 * instance. The component manager is created lazily and shared by every call to
 * generatedComponent.
 */
package com.dalteza.fusionapplication.feature.events.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.dalteza.fusionapplication.common.base.CbreFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EventcheckoutFragment extends CbreFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private boolean injected = false;

  /**
   * Volatile together with the lock gives double-checked locking, so only one manager is made even
   * if threads race.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, when there is no wrapper yet, null is returned, as for a detached fragment.
    if (super.getContext() == null && componentContext == null) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The flag makes injection run only once, since both onAttach overloads call this method and
   * both can run for a single attach.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((EventcheckoutComponent) generatedComponent()).injectFragment(UnsafeCasts.<EventcheckoutFragment>unsafeCast(this));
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
    LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater's context lets views inflated for this fragment find its component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(cloneInContext, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // Fails if a later attach comes from a different activity than the one the existing wrapper
    // belongs to.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
