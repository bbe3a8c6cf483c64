/*
 * A singleton Function1 callback that assigns each selected PaymentMethod to
 * CheckoutSession.paymentMethod, the shared checkout state read elsewhere.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import app.ordering.mapper.CheckoutSession

internal object PaymentMethodSelectedAction : Function1<PaymentMethod, Unit> {
    override fun invoke(method: PaymentMethod) {
        CheckoutSession.paymentMethod = method
    }
}
