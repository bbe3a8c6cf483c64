/*
 * INVALID_TYPE has no annotation, so Gson maps only its own constant name to it.
 */
package com.dalteza.fusionapplication.data;

import com.google.gson.annotations.SerializedName;

/**
 * How an order is paid, as the server names it; INVALID_TYPE marks a method it does not take.
 */
public enum PaymentType {
    @SerializedName("pay_now") PAY_NOW,
    @SerializedName("pay_on_arrival") PAY_ON_ARRIVAL,
    INVALID_TYPE
}
