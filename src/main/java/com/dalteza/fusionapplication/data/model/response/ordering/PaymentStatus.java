/*
 * Gson maps only the exact text paid to PAYMENT_PAID.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

/** An order's "payment_status"; any other value reads as null (not paid). */
public enum PaymentStatus {
    @SerializedName("paid") PAYMENT_PAID
}
