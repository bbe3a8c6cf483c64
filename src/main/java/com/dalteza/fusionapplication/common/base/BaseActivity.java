/*
 * Abstract activity-level component type that joins MainActivityInjector, the Dagger Hilt
 * ActivityComponent, and entry points for view model factories and fragment component builders.
 */
package com.dalteza.fusionapplication.common.base;

import app.viewmodel.hilt.ViewModelFactories;

import com.dalteza.fusionapplication.common.MainActivityInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseActivity implements MainActivityInjector,
    dagger.hilt.android.components.ActivityComponent,
    ViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    GeneratedComponent {}
