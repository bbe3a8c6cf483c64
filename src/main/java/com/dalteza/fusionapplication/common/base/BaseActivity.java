package com.dalteza.fusionapplication.common.base;

import com.dalteza.fusionapplication.common.MainActivityInjector;

/**
 * Gathers the interfaces an activity component must implement, including main activity injection.
 */
public abstract class BaseActivity implements MainActivityInjector,
    zj.a_2,
    ck.a_2.a_3,
    dagger.hilt.android.internal.managers.f_2.a_2,
    ek.a_2 {}
