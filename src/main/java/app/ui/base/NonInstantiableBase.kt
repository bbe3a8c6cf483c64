/*
 * A memberless sealed base type; being sealed, it cannot be instantiated directly.
 */
package app.ui.base

sealed class NonInstantiableBase
