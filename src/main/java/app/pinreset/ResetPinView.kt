package app.pinreset

/** Result of asking the server for a PIN reset ([DallanexResetPinInteractor]). */
interface ResetPinView {
    fun onPinResetResult(body: Boolean)
    fun onPinResetError(error: String)
}
