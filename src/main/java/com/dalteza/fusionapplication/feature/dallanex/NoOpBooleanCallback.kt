/*
 * Shared Boolean callback that ignores its argument, for callers needing no result.
 */
package com.dalteza.fusionapplication.feature.dallanex

object NoOpBooleanCallback : (Boolean) -> Unit {
    override operator fun invoke(p1: Boolean) {
        // Do nothing
    }
}
