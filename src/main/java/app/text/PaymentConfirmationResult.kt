/*
 * Sealed result of confirming a payment: succeeded, not succeeded or error, reported through
 * PaymentResultListener.
 */
package app.text

sealed class PaymentConfirmationResult

object PaymentSucceeded : PaymentConfirmationResult()

object PaymentNotSucceeded : PaymentConfirmationResult()

object PaymentError : PaymentConfirmationResult()

fun interface PaymentResultListener {
	fun onResult(result: PaymentConfirmationResult)
}
