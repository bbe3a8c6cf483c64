/*
 * Base fragment that wires a ProxyCardsFragment subclass into its injection component. Either
 * onAttach overload wraps the host context once and then injects once through the component of a
 * lazily built FragmentComponentManager. getContext and the layout inflater expose the wrapped
 * context, and the default view-model factory is routed through ViewModelFactories.
 */
package com.dalteza.fusionapplication.feature.proxy.cards;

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

public abstract class Hilt_ProxyCardsFragment extends CbreFragment implements GeneratedComponentManager {

    /**
     * Built on the first attach or getContext call and never reset, so every later call returns
     * this same wrapper.
     */
    private ContextWrapper componentContext;

    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked check see a complete manager,
     * and the lock keeps concurrent callers from creating two.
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
        // Returns null only while unattached with no wrapper yet; after a wrapper is made it is
        // returned even when the host context is null.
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
            // Setting the flag first means the second onAttach overload in one attach skips
            // injection. The casts require the component to implement ProxyCardsComponent and this
            // object to be a ProxyCardsFragment.
            injected = true;
            ProxyCardsComponent component = (ProxyCardsComponent) this.generatedComponent();
            component.injectProxyCardsFragment((ProxyCardsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // Fails when the fragment is attached to another activity than the one its existing
        // wrapper points at, since that wrapper would otherwise be reused.
        boolean sameActivity = wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity;
        Preconditions.checkArgument(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

}
