/*
 * Base fragment that wires a ProxyAuthenticationFragment subclass into its injection component. On
 * either onAttach overload it wraps the host context once, then injects once through the component
 * from a lazily built FragmentComponentManager. getContext and the layout inflater hand out the
 * wrapped context, and the default view-model factory goes through ViewModelFactories.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication;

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

public abstract class Hilt_ProxyAuthenticationFragment extends CbreFragment implements GeneratedComponentManager {

    /**
     * Created on the first attach or getContext call and never cleared, so later calls reuse the
     * same wrapper.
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
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * manager, and the lock ensures concurrent callers create only one.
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
        // Returns null before attach while no wrapper exists; once a wrapper exists it is returned
        // even if the host context is gone.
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
            // The flag is set before injecting, so the second onAttach overload in the same attach
            // does nothing. The casts require the component to implement
            // ProxyAuthenticationComponent and this object to be a ProxyAuthenticationFragment.
            injected = true;
            ProxyAuthenticationComponent component = (ProxyAuthenticationComponent) this.generatedComponent();
            component.injectProxyAuthenticationFragment((ProxyAuthenticationFragment) UnsafeCasts.unsafeCast(this));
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
        // Reattaching to a different activity than the one the existing wrapper was made for fails
        // here, because that old wrapper would otherwise be reused.
        boolean sameActivity = wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity;
        Preconditions.checkArgument(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

}
