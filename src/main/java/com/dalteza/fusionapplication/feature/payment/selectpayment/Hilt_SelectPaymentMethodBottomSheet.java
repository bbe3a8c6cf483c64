/*
 * Base for the payment-method bottom sheet, a CustomBottomSheet subclass, that lazily builds a
 * Hilt fragment component and injects the concrete SelectPaymentMethodBottomSheet through it on
 * attach. Each onAttach overload calls the superclass, creates the context wrapper from the host
 * context, then runs inject(). inject() casts the generated component to
 * SelectPaymentMethodBottomSheetInjector and passes it this sheet. getContext returns that
 * wrapper, and layout inflaters are created from a freshly wrapped inflater context. The default
 * view model factory wraps the superclass's factory through ViewModelFactories.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment;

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
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_SelectPaymentMethodBottomSheet extends CustomBottomSheet implements GeneratedComponentManager {

    private ContextWrapper componentContext;

    /**
     * Volatile because componentManager() reads it without the lock before deciding whether to
     * create it.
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
                // Rechecked under the lock so that only one manager is ever assigned, however many
                // threads arrive at once.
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
        // Both null means the sheet was never attached, so nothing is wrapped and null is
        // returned; otherwise the wrapper is created if needed and returned.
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
            // Marked before injecting, so when both onAttach overloads run, only the first
            // injects.
            injected = true;

            SelectPaymentMethodBottomSheetInjector injector = (SelectPaymentMethodBottomSheetInjector) generatedComponent();

            SelectPaymentMethodBottomSheet fragment = (SelectPaymentMethodBottomSheet) UnsafeCasts.unsafeCast(this);

            injector.injectSelectPaymentMethodBottomSheet(fragment);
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
        // Wraps the superclass inflater's context with this sheet's component, so views inflated
        // here see the wrapped context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A fragment must not be attached again to a different activity
        ContextWrapper wrappedActivity = componentContext;
        // Skipped on first attach because componentContext is null; on a later attach the wrapper
        // must resolve to the same activity or checkState throws.
        Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
