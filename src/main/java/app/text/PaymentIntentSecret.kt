/*
 * Data-bearing PaymentOutcome case holding client secret, public key and account.
 */
package app.text

class PaymentIntentSecret(
	val clientSecret: String,
	val publicKey: String,
	val account: String
) : PaymentOutcome()
