/*
 * Connects the trouble-registering fragment to a Hilt component through FragmentComponentManager.
 * On attach it wraps the host context, lazily builds the component manager, and injects the
 * concrete MobileAccessTroubleRegisteringFragment once. getContext and onGetLayoutInflater hand
 * out wrapped contexts so later lookups and inflated views reach the same component, and the
 * default view-model factory is routed through ViewModelFactories.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.dalteza.fusionapplication.common.base.CbreFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import app.viewmodel.hilt.ViewModelFactories;

public abstract class Hilt_MobileAccessTroubleRegisteringFragment extends CbreFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    /**
     * Volatile so the double-checked test in componentManager sees a fully built manager without
     * taking the lock each time.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject so injection runs once even when both onAttach overloads are called.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * @return The component managing the lifecycle of this object.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
     * Creates the ComponentManager that will be used by this object.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, with no host context and no wrapper yet, returns null; otherwise returns
        // the wrapper, building it on first need.
        if (super.getContext() == null && componentContext == null) {
            return null;
        } else {
            initializeComponentContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.createFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((MobileAccessTroubleRegisteringComponent) generatedComponent())
                    .inject((MobileAccessTroubleRegisteringFragment) UnsafeCasts.unsafeCast(this));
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
        // The inflater's context is wrapped so views inflated by this fragment can reach the same
        // component.
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // A wrapper built for one activity must not be reused with another; attaching to a
        // different activity fails this state check.
        Preconditions.checkState(wrappedContext == null ||
                                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
