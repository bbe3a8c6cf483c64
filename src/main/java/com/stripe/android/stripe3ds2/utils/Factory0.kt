package com.stripe.android.stripe3ds2.utils

/**
 * Factory to produce constructed class instances.
 */
interface Factory0<T> {
    /**
     * Called with no arguments; the factory supplies whatever the instance needs.
     */
    fun create(): T
}
