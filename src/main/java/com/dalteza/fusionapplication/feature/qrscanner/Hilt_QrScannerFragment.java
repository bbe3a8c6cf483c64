/*
 * Base class that ties a QrScannerFragment to its dependency-injection component. On attach the
 * host context is wrapped through FragmentComponentManager, and the fragment is injected once
 * through QrScannerFragmentInjector. getContext, the layout inflater and the default view model
 * factory all resolve through that component. A lock guards the lazy creation of the component
 * manager, and the context wrapper and injected flag persist for the fragment's lifetime.
 */
package com.dalteza.fusionapplication.feature.qrscanner;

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
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_QrScannerFragment extends CbreFragment implements GeneratedComponentManager<Object> {

    /**
     * Created on the first attach and kept afterwards, so getContext returns it even once
     * super.getContext() yields null.
     */
    private ContextWrapper componentContext;
    /**
     * Volatile so the unsynchronized null check in componentManager() never sees a partly built
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Prevents a second injection, since both onAttach overloads can be called for one attach.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the first caller creates the manager inside the lock, and later
        // calls skip locking.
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
     * Overridable creation hook, reached only through componentManager(), so it runs once at most
     * per fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Gives null only before the first attach; afterwards the saved wrapper is returned
        // whatever the host reports.
        if (super.getContext() == null && componentContext == null) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework default factory is passed to ViewModelFactories as its base, and the
        // returned factory is used in its place.
        return ViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // The flag is raised before injecting, so injection that throws or re-enters is not
            // repeated. The component must implement QrScannerFragmentInjector and this must be a
            // QrScannerFragment, or a cast throws.
            injected = true;
            ((QrScannerFragmentInjector) generatedComponent()).injectFragment((QrScannerFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is created before inject(), so getContext() already returns it while
        // injection runs.
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context with this fragment, so views it inflates get a context tied
        // to the fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // The first attach passes because the wrapper is null; a wrapper for activity A with a
        // call for activity B fails, and checkState throws IllegalStateException.
        boolean attachedToSameActivity = wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity;
        Preconditions.checkState(
            attachedToSameActivity,
            "onAttach called multiple times with different Context! Hilt Fragments should not"
                + " be retained.");
        initializeComponentContext();
        inject();
    }
}
