/*
 * Sealed outcomes for a PaymentStateListener; PaymentIntentSecret is the only case carrying data.
 */
package app.text

sealed class PaymentOutcome

object PaymentFailed : PaymentOutcome()

object PaymentMissingConfig : PaymentOutcome()

object PaymentNotPending : PaymentOutcome()

fun interface PaymentStateListener {
	fun onPaymentState(state: PaymentOutcome)
}
