/*
 * Connects a fragment to a Hilt dependency component. When the fragment attaches, it wraps the
 * host context, lazily builds a FragmentComponentManager, and asks the resulting component to
 * inject MyBayRequestsFragment members. getContext and onGetLayoutInflater return context wrappers
 * tied to this fragment, so inflated views and lookups see the same component. The manager is
 * created under a lock, and the injected flag makes injection happen on the first attach only.
 */
package com.dalteza.fusionapplication.feature.dalvinia.myrequests;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.hilt.ViewModelFactories;

import com.dalteza.fusionapplication.common.base.CbreFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_MyBayRequestsFragment extends CbreFragment implements GeneratedComponentManager {

    private ContextWrapper componentContext;
    /**
     * volatile so that the unlocked first null check in componentManager sees a fully published
     * manager from another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads from each
     * creating a manager.
     */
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
        // Gives null only before any attach; once a wrapper exists it keeps being returned, even
        // if the base context is gone.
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
            // Set before the injection call so that the second onAttach overload, or a repeat
            // attach, does not inject twice.
            injected = true;
            ((MyBayRequestsFragmentComponent) generatedComponent()).injectMyBayRequestsFragment((MyBayRequestsFragment) UnsafeCasts.unsafeCast(this));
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
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // Throws IllegalStateException if the fragment is attached again to an activity other than
        // the one its stored wrapper came from.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initializeComponentContext();
        inject();
    }
}
