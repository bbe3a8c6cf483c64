/*
 * Gson fills an Option and its Item list from a product's add-on group. select_type passes through
 * SelectType, so an unknown value reads as null. Both classes implement Serializable and hold
 * public fields with no logic.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** An add-on group of a product ("options"): one (SINGLE) or several (MULTI) of its items may be chosen. */
public class Option implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("select_type")
    public SelectType selectType;

    /**
     * The list starts empty, so a group with no items key reads as an empty list rather than null.
     */
    @SerializedName("items")
    public ArrayList<Item> items = new ArrayList<>();

    /** One choice of the group; required and selected are "1" when set. */
    public static class Item implements Serializable {
        @SerializedName("item_id")
        public String itemId;

        @SerializedName("addon_id")
        public String addonId;

        @SerializedName("name")
        public String name;

        /**
         * This is a primitive float, so an item with no price key reads as 0.
         */
        @SerializedName("price")
        public float price;

        @SerializedName("required")
        public String required;

        @SerializedName("selected")
        public String selected;

        @SerializedName("value_column_name")
        public String valueColumnName;

        /** "1" when the item sold out since it was added to the cart. */
        @SerializedName("sold_out")
        public String soldOut;
    }
}
