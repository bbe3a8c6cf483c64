/*
 * Models the checkout choice as a closed set of cases: only CardMethod overrides id, the two
 * object cases keep the null default, and being Serializable lets a choice travel in a Bundle or
 * Intent.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment.model

import java.io.Serializable

/** The payment method chosen at checkout: a saved card, pay later, or pay on arrival. */
sealed class PaymentMethod : Serializable {
    open val id: String? get() = null

    data class CardMethod(override val id: String, val last4: String?, val brand: String?) : PaymentMethod()

    object PayLaterMethod : PaymentMethod()

    object PayOnArrivalMethod : PaymentMethod()
}
