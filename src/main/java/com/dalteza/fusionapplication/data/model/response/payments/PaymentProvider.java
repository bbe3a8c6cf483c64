/*
 * Gson maps only the exact text stripe; SetupPaymentResponse's provider field reads through this
 * enum.
 */
package com.dalteza.fusionapplication.data.model.response.payments;

import com.google.gson.annotations.SerializedName;

/**
 * The card payment service a payment goes through; an unknown one reads as null.
 */
public enum PaymentProvider {
    @SerializedName("stripe") STRIPE
}
