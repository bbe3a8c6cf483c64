/*
 * Delivers either the reset call's Boolean body or an error message.
 */
package app.pinreset

/** Result of asking the server for a PIN reset ([DallanexResetPinInteractor]). */
interface ResetPinResultListener {
    fun onPinResetResult(body: Boolean)
    fun onPinResetError(error: String)
}
