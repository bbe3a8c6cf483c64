package com.dalteza.fusionapplication.common.base;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

/**
 * Gathers ApplicationInjector with the interfaces the application component must also implement.
 */
public abstract class BaseApplicationComponent implements ApplicationInjector,
    ActivityRetainedComponentManager.a_2,
    ek.a_2 {}
