/*
 * Base fragment for checkout that lazily builds a Hilt fragment component and injects the concrete
 * CheckoutFragment through it when the fragment attaches. Each onAttach overload calls the
 * superclass first, then wraps the host context, then calls inject(), which casts the generated
 * component to CheckoutFragmentInjector and passes it this fragment. The wrapper is returned by
 * getContext and also wraps each layout inflater's context. The default view model factory comes
 * from ViewModelFactories, built around the superclass's own factory.
 */
package com.dalteza.fusionapplication.feature.payment.checkout;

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

public abstract class Hilt_CheckoutFragment extends CbreFragment implements GeneratedComponentManager {

    private ContextWrapper componentContext;

    /**
     * Volatile so that the unlocked first check in componentManager() only ever sees a fully
     * constructed manager.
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
                // Checked again under the lock so that two threads past the first check still
                // create just one manager.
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
        // Null only before any attach; once a wrapper exists it is returned even if the host
        // context is gone.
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
            // Set before injecting, so whichever onAttach overload runs second skips injection.
            injected = true;

            CheckoutFragmentInjector injector = (CheckoutFragmentInjector) generatedComponent();

            CheckoutFragment fragment = (CheckoutFragment) UnsafeCasts.unsafeCast(this);

            injector.injectCheckoutFragment(fragment);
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
        // On first attach componentContext is null and the check passes; later, findActivity must
        // find this same activity in the saved wrapper, or checkState throws.
        Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
