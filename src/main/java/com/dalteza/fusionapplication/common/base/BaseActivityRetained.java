package com.dalteza.fusionapplication.common.base;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

/**
 * Gathers the interfaces the retained activity component must implement for
 * ActivityRetainedComponentManager.
 */
public abstract class BaseActivityRetained implements
    zj.b_2,
    dagger.hilt.android.internal.managers.a_2.a_3,
    ActivityRetainedComponentManager.b_2,
    ek.a_2 {}
