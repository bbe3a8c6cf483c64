/*
 * Gson maps each entry of a product's cost list here: label goes to size, and price goes to
 * amount, a float that reads 0 when missing.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One size of a product on the menu ("cost"): its id, its label and its price. */
public class Price implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("label")
    public String size;

    @SerializedName("price")
    public float amount;
}
