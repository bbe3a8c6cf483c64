/*
 * Gson response model describing an event's payment state: the provider, the state text, whether
 * confirmation is pending, and the client secret, public key, connected account and fallback URL
 * strings.
 */
package com.dalteza.fusionapplication.data.model.response.events

import com.dalteza.fusionapplication.data.model.response.payments.PaymentProvider
import com.google.gson.annotations.SerializedName

/**
 * Each property reads the JSON key named in its annotation, and provider is the only one typed as
 * nullable.
 */
data class PaymentState(

	@SerializedName("provider")
	val provider: PaymentProvider?,

	@SerializedName("state")
	val state: String,

	@SerializedName("pending_payment_confirmation")
	val isPendingConfirmation: Boolean,

	@SerializedName("client_secret")
	val clientSecret: String,

	@SerializedName("public_key")
	val publicKey: String,

	@SerializedName("connected_account")
	val account: String,

	@SerializedName("fallback_url")
	val fallbackUrl: String
)
