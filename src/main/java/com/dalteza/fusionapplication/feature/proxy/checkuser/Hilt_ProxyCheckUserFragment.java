/*
 * Base fragment that wires a ProxyCheckUserFragment subclass into its injection component. Either
 * onAttach overload wraps the host context once, then injects once using the component from a
 * lazily created FragmentComponentManager. getContext and the layout inflater return the wrapped
 * context, and the default view-model factory passes through ViewModelFactories.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser;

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

public abstract class Hilt_ProxyCheckUserFragment extends CbreFragment implements GeneratedComponentManager {

    /**
     * Made on the first attach or getContext call and never cleared, so the same wrapper is handed
     * out afterwards.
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
     * Double-checked locking: the volatile read lets the unlocked check see a finished manager,
     * and the lock ensures concurrent callers build only one.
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
        // Gives null while unattached and before any wrapper exists; once the wrapper exists it is
        // returned even if the host context is null.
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
        // The flag is set before injecting, so the second onAttach overload in the same attach is
        // a no-op. The casts require the component to implement ProxyCheckUserComponent and this
        // object to be a ProxyCheckUserFragment.
        if (!injected) {
            injected = true;
            ProxyCheckUserComponent component = (ProxyCheckUserComponent) this.generatedComponent();
            component.injectProxyCheckUserFragment((ProxyCheckUserFragment) UnsafeCasts.unsafeCast(this));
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
        // Attaching to a different activity than the one the existing wrapper belongs to fails
        // here, because the old wrapper would be reused otherwise.
        boolean sameActivity = wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity;
        Preconditions.checkArgument(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }


}
