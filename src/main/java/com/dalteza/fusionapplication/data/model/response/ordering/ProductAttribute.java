/*
 * Gson fills name and value from each attribute object, and the value is held as text whatever the
 * attribute is.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A named fact about a product, such as "total_calories" or "original_price", and its value. */
public class ProductAttribute implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;
}
