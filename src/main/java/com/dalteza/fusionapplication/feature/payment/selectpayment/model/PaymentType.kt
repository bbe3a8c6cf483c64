/*
 * Three plain constants with no fields; their declared order fixes their ordinal values.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment.model

/** The ways of paying that a checkout offers in its payment-method sheet. */
enum class PaymentType {
    CARD,
    LATER,
    ON_ARRIVAL
}
