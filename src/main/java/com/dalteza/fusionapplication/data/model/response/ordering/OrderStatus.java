/*
 * Gson matches an order's status text to these constants by their serialized names. Text that
 * isn't listed, or that differs in case, reads as null.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

/** The state of a food order, as the server names it in an order's "status". */
public enum OrderStatus {
    @SerializedName("received") RECEIVED,
    @SerializedName("preparing") PREPARING,
    @SerializedName("fulfilled") FULFILLED,
    @SerializedName("complete") COMPLETE,
    @SerializedName("cancelled") CANCELLED,
    @SerializedName("pending") PENDING,
    @SerializedName("rejected") REJECTED,
    @SerializedName("refunded") REFUNDED
}
