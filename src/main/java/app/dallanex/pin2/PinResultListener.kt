/*
 * Carries the two outcomes of a PIN check: an error message or a verified flag.
 */
package app.dallanex.pin2

/** Result of checking a one-time PIN with the server ([DallanexPinInteractor]). */
interface PinResultListener {
    fun onError(errorMessage: String)
    fun onPinVerified(verified: Boolean)
}
