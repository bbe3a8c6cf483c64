/*
 * Provides the Hilt wiring that the subscription details fragment extends. It lazily builds one
 * FragmentComponentManager and wraps the fragment's context and layout inflater with that manager.
 * It injects the fragment's fields once, on attach. Both onAttach overloads create the context
 * wrapper first and then call inject, and the injected flag makes any later call do nothing.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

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

public abstract class Hilt_SubscriptionDetailsFragment extends CbreFragment implements GeneratedComponentManager {
    /**
     * Created on first need from the base fragment's context and kept for later calls to
     * getContext.
     */
    private ContextWrapper componentContext;
    /**
     * Volatile so the double-checked locking in componentManager() publishes a fully built manager
     * to other threads.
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
     * The second null check inside the lock stops two threads that both saw null from building two
     * managers.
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

    /**
     * Protected so a subclass can supply a different manager; componentManager() calls this at
     * most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Returns null while the fragment has never had a context. Once the wrapper exists, it is
     * returned even if the base context has since gone.
     */
    @Override
    public Context getContext() {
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

    /**
     * Sets the flag before injecting, so a second attach callback cannot inject twice. The cast
     * assumes the concrete fragment is SubscriptionDetailsFragment.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            SubscriptionDetailsComponent subscriptionDetailsComponent = ((SubscriptionDetailsComponent) generatedComponent());

            SubscriptionDetailsFragment subscriptionDetailsFragment = (com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetailsFragment) UnsafeCasts.unsafeCast(this);

            subscriptionDetailsComponent.injectFragment(subscriptionDetailsFragment);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    /**
     * Views inflated by this fragment get a context wrapped by the component manager, not the
     * plain host context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A wrapper left from an earlier attach must belong to the same activity; otherwise
        // checkState fails with the message about retained fragments.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
