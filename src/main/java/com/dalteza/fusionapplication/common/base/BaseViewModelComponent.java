package com.dalteza.fusionapplication.common.base;

/**
 * Supertype of view model components, whose a() maps class names to providers.
 */
public abstract class BaseViewModelComponent implements zj.d_2,
    ck.d_2.a_2,
    ek.a_2 {}
