/*
 * Base fragment for the manage-cards screen that owns a lazily created Hilt fragment component and
 * uses it to inject the concrete ManageCardsFragment. Both onAttach overloads call the superclass,
 * wrap the host context, then call inject(), which casts the generated component to
 * ManageCardsFragmentInjector and passes it this fragment as a ManageCardsFragment. getContext and
 * every layout inflater use the component-backed wrapper. The default view model factory is made
 * by ViewModelFactories around the superclass's factory.
 */
package com.dalteza.fusionapplication.feature.payment.managecards;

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

public abstract class Hilt_ManageCardsFragment extends CbreFragment implements GeneratedComponentManager {

    private ContextWrapper componentContext;

    /**
     * Written once under componentManagerLock; volatile so the unlocked first check sees a fully
     * built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Second check inside the lock stops two racing threads from each creating a
                // manager.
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
        // Returns null only while nothing is attached and no wrapper exists; an existing wrapper
        // is returned even after the host context is gone.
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
            // The flag flips before the injector runs, so the second onAttach overload finds it
            // set and does nothing.
            injected = true;

            ManageCardsFragmentInjector injector = (ManageCardsFragmentInjector) generatedComponent();

            ManageCardsFragment fragment = (ManageCardsFragment) UnsafeCasts.unsafeCast(this);

            injector.injectManageCardsFragment(fragment);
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

        // A fragment must not be attached again to a different activity
        ContextWrapper wrappedActivity = componentContext;
        // A null componentContext means first attach and passes; afterwards findActivity must
        // recover this same activity from the wrapper or checkState throws.
        Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
