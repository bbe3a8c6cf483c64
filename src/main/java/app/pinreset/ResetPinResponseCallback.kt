/*
 * Passes the repository's response on to the interactor's listener. A non-null body forwards its
 * success flag, and an error forwards its message.
 */
package app.pinreset

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.dallanex.GetPinResponse

class ResetPinResponseCallback internal constructor(val interactor: DallanexResetPinInteractor): ResponseCallback<GetPinResponse> {
    override fun onSuccess(response: GetPinResponse?) {
        // A null body reaches no listener, so the presenter never hides its loading state.
        if (response != null) {
            interactor.listener?.onPinResetResult(response.success)
        }
    }

    override fun onError(error: ErrorResponse) {
        // Errors without a message reach the listener with an empty message.
        interactor.listener?.let { listener ->
            listener.onPinResetError(error.message.orEmpty())
        }
    }
}
