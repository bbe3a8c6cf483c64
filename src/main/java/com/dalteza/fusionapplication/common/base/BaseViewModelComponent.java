package com.dalteza.fusionapplication.common.base;

import app.viewmodel.hilt.HiltViewModelFactory;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Supertype of view model components, whose getViewModelClassMap() maps class names to providers.
 */
public abstract class BaseViewModelComponent implements dagger.hilt.android.components.ViewModelComponent,
    HiltViewModelFactory.ViewModelClassMap,
    GeneratedComponent {}
