/*
 * Gson reads only order_id from the placeOrder reply's data and ignores any other key.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

/** The order the server made from placeOrder. */
public class OrderPlaced {
    @SerializedName("order_id")
    public String orderId;
}
