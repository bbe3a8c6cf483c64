/*
 * One orderable product in a vendor menu, parsed by Gson, with its prices, options and attributes
 * held as lists. soldOut arrives as text rather than a boolean and is paired with soldOutText.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Product implements Serializable {

    @SerializedName("product_name")
    public String productName;

    @SerializedName("description")
    public String description;

    @SerializedName("image_url")
    public String imgUrl;

    /**
     * The @SerializedName value "cost" holds a list of Price entries, not one value.
     */
    @SerializedName("cost")
    public ArrayList<Price> priceList;


    @SerializedName("options")
    public ArrayList<Option> options;

    /**
     * productID is text, unlike the int id on MenuItems.
     */
    @SerializedName("product_id")
    public String productID;

    @SerializedName("sold_out")
    public String soldOut;

    @SerializedName("sold_out_text")
    public String soldOutText;

    @SerializedName("description_long")
    public String descriptionLong;

    @SerializedName("attributes")
    public ArrayList<ProductAttribute> attributes;

}
