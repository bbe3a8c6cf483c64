/*
 * Passes payment results and server payment states on to listeners. Activity results from Stripe
 * go through PaymentResultCallback, and notifyPaymentState picks one of four outcomes from a
 * PaymentState, sending the client secret, public key and account only when confirmation is
 * pending.
 */
package app.text

import android.content.Intent
import com.dalteza.fusionapplication.data.model.response.events.PaymentState
import com.stripe.android.Stripe

fun Stripe.handlePaymentResult(
	requestCode: Int,
	data: Intent?,
	listener: PaymentResultListener
) {
	onPaymentResult(requestCode, data, PaymentResultCallback(listener))
}

/**
 * Order matters: state must be non-null before account is read, and a missing account wins over
 * pending.
 */
fun notifyPaymentState(state: PaymentState?, listener: PaymentStateListener) = when {
	state == null -> listener.onPaymentState(PaymentFailed)
	state.account == null -> listener.onPaymentState(PaymentMissingConfig)
	state.isPendingConfirmation -> listener.onPaymentState(
		PaymentIntentSecret(
			clientSecret = state.clientSecret,
			publicKey = state.publicKey,
			account = state.account
		)
	)
	else -> listener.onPaymentState(PaymentNotPending)
}
