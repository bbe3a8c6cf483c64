/*
 * Base class for OrderTippingBottomSheet that connects the sheet to Hilt. On attach it wraps the
 * host context with this fragment, then injects the sheet once through the lazily built component,
 * cast to OrderTippingInjector. getContext and onGetLayoutInflater return wrapped contexts, so the
 * sheet's context and its inflated views both go through the wrapper. The wrapper, the component
 * manager and the injected flag are each set once and then reused.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.hilt.ViewModelFactories;

import com.dalteza.fusionapplication.customview.CustomBottomSheet;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OrderTippingBottomSheet extends CustomBottomSheet
        implements GeneratedComponentManager {

    /**
     * Built from super's context on first need and then kept, even after super.getContext()
     * returns null.
     */
    private ContextWrapper componentContext;
    /**
     * Volatile, so readers see a fully built manager; it is only written while holding
     * componentManagerLock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private boolean injected = false;


    /**
     * Wraps the base context so that injection can resolve the fragment's component.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null only before any wrapper exists; once one has been built, it is returned
        // even after the base context is gone.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the outer check avoids the lock once the manager is set, and the
        // inner check stops two threads from both creating one.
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
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater receive a context wrapped with this sheet instead
        // of the plain host context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so whichever onAttach overload runs later does not inject a
            // second time.
            injected = true;
            ((OrderTippingInjector) generatedComponent()).injectBottomSheet((OrderTippingBottomSheet) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * The fragment must not be attached again to a different activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Captured before initializeComponentContext, so it is the wrapper from a previous attach,
        // or null on the first attach.
        ContextWrapper wrappedContext = componentContext;

        Preconditions.checkState(
                        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                        "onAttach called multiple times with different Context! Hilt Fragments"
                                + " should not be retained.");
        initializeComponentContext();
        inject();
    }
}
