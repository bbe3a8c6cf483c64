/*
 * Presenter for the PIN reset screen. resetPin shows loading and asks the interactor, which
 * reports back here because the presenter registers itself as its listener. A result hides the
 * error and loading, stores the initial reset-PIN state, and moves to OTP entry only on success.
 * An error hides loading and shows its message.
 */
package app.pinreset

import android.content.Context
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils

class ResetPinPresenter constructor(context: Context, screen: ResetPinScreen, interactor: DallanexResetPinInteractor) : BaseContract(), ResetPinResultListener {
    private var sharedPrefWrapper: AppPreferences

    private val interactor: DallanexResetPinInteractor

    private val screen: ResetPinScreen
    init {
        sharedPrefWrapper = AppPreferences(context)
        this.screen = screen
        this.interactor = interactor
        // Registering in init ensures results reach this presenter for any resetPin call made
        // afterwards.
        this.interactor.setListener(this)

    }
    fun resetPin() {
        screen.showLoading()
        interactor.requestPinReset()
    }
    override fun onPinResetResult(body: Boolean) {
        screen.hidePINResetError()
        screen.hideLoading()
        sharedPrefWrapper.resetPinState = DallanexUtils.ResetPinState.RESETPIN_INIT
        if (body) {
            screen.navigateToOtpEntryScreen()

        }
    }

    override fun onPinResetError(error: String) {
        screen.hideLoading()
        screen.displayPINResetError(error)
    }
}
