/*
 * Not a fun interface, so Kotlin implementations need an object expression, not a lambda.
 */
package app.vendor2

/** Told when the user accepts the warning that the cart holds products of several days. */
interface CategoryWarningListener {
    fun onConfirm()
}
