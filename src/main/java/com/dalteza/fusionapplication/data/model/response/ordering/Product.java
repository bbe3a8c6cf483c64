package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;
import java.util.ArrayList;

import wf.c_2;

public class Product implements Serializable {

    @c_2("product_name")
    public String productName;

    @c_2("description")
    public String description;

    @c_2("image_url")
    public String imgUrl;

    /**
     * The c_2 value "cost" holds a list of Price entries, not one value.
     */
    @c_2("cost")
    public ArrayList<Price> priceList;


    @c_2("options")
    public ArrayList<Option> options;

    @c_2("product_id")
    public String productID;

    /**
     * soldOut is a String flag, and soldOutText is separate text.
     */
    @c_2("sold_out")
    public String soldOut;

    @c_2("sold_out_text")
    public String soldOutText;

    @c_2("description_long")
    public String descriptionLong;

    @c_2("attributes")
    public ArrayList<ProductAttribute> attributes;

}
