/*
 * Base for MainActivity that performs Hilt field injection. The constructor registers a
 * context-available callback, and when it fires, inject() casts the lazily created activity
 * component to MainActivityInjector and injects this activity once. The default ViewModel factory
 * is wrapped so that Hilt can supply view models.
 */
package com.dalteza.fusionapplication.common;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dalteza.fusionapplication.common.base.CbreActivity;

import app.viewmodel.hilt.ViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_MainActivity extends CbreActivity implements GeneratedComponentManager<Object> {
    /**
     * Created lazily with double-checked locking. The volatile field and the lock ensure that only
     * one manager exists even when threads race on first access.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_MainActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.createActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag limits injection to a single run even if the context callback fires again.
        if (!injected) {
            injected = true;
            ((MainActivityInjector) generatedComponent()).injectMainActivity(((MainActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
