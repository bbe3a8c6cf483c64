package com.dalteza.fusionapplication.feature.payment.checkout.model

/** Booking was asked for before a payment method was chosen. */
class NoPaymentMethod : Exception()
