/*
 * Adapts Stripe's ApiResultCallback to PaymentResultListener by turning each Stripe callback into
 * one of three PaymentConfirmationResult values.
 */
package app.text

import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.StripeModel
import timber.log.Timber

class PaymentResultCallback(
	private val listener: PaymentResultListener
) : ApiResultCallback<StripeModel> {
	override fun onSuccess(model: StripeModel) {
		// onSuccess expects a PaymentIntentResult; any other StripeModel makes this cast throw
		// ClassCastException.
		handleResult(model as PaymentIntentResult)
	}

	override fun onError(e: Exception) {
		Timber.e(e)
		// The exception is only logged; the listener gets PaymentError without it.
		listener.onResult(PaymentError)
	}

	fun handleResult(result: PaymentIntentResult) {
		// Any other intent status, or none, reports PaymentNotSucceeded.
		if (result.intent.status == StripeIntent.Status.Succeeded) {
			listener.onResult(PaymentSucceeded)
		} else {
			listener.onResult(PaymentNotSucceeded)
		}
	}
}
