/*
 * Keeps the trimmed e-mail the user types and enables Continue only while it matches Android's
 * e-mail pattern. Continue sends the e-mail to DallanexUtils.validateUser. Code 0 opens PIN entry.
 * A retryable code first updates the user setting through the repository and then reports the
 * code, whether that update succeeds or fails. Any other code shows the returned message.
 */
package kastleregister

import android.util.Patterns
import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils

/**
 * Registers the user's company e-mail with Dallanex; the server then sends the one-time PIN that
 * the next screen takes.
 */
class DallanexRegisterPresenter(
    private val view: DallanexRegisterView,
    private val userDetails: UserModel?,
    private val dallanexRepository: DallanexRepository
) {
    /**
     * Stays empty until onEmailChanged, and onContinueClicked sends whatever is stored here.
     */
    private var email = ""

    fun onViewReady() {
        userDetails?.emailAddress?.let(view::setEmailId)
    }

    fun onEmailChanged(email: String) {
        this.email = email.trim()
        view.enableContinueButton(Patterns.EMAIL_ADDRESS.matcher(this.email).matches())
    }

    fun onContinueClicked() {
        DallanexUtils.validateUser(email) { code, message ->
            when {
                code == 0 -> view.navigateToPinEntryFragment()
                DallanexUtils.isRetryableError(code) -> {
                    dallanexRepository.updateUserSetting(object : ResponseCallback<Any?> {
                        override fun onSuccess(data: Any?) = view.troubleRegistering(code.toString())
                        override fun onError(error: ErrorResponse) = view.troubleRegistering(code.toString())
                    })
                }
                else -> view.showDallanexError(message)
            }
        }
    }

    fun onAlreadyHavePinClicked() {
        view.navigateToPinEntryFragment()
    }
}
