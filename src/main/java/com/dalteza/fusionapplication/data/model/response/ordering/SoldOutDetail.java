/*
 * Gson reads each entry of a pricing reply's sold_out_items into one of these and keeps only its
 * id.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

/** A product or add-on in the cart that has sold out since it was added, by id. */
public class SoldOutDetail {
    @SerializedName("id")
    public String id;
}
