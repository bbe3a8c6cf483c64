/*
 * Gson fills each list from its key and leaves it null when the key is missing, so callers must
 * check for null before iterating. The id lists name products or add-ons, and PriceChange pairs an
 * id with its old and new price as floats.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What changed on the menu since an order was placed, for ordering it again: products and add-ons
 * (by id) that are gone, sold out or chosen now, and the prices that changed.
 */
public class ReorderValidation implements Serializable {
    @SerializedName("removed_products")
    public ArrayList<String> removedProducts;

    @SerializedName("removed_addons")
    public ArrayList<String> removedAddons;

    @SerializedName("sold_out_products")
    public ArrayList<String> soldOutProducts;

    @SerializedName("selected_addons")
    public ArrayList<String> selectedAddons;

    @SerializedName("product_price_changes")
    public ArrayList<PriceChange> productPriceChanges;

    @SerializedName("addon_price_changes")
    public ArrayList<PriceChange> addonPriceChanges;

    public static class PriceChange implements Serializable {
        @SerializedName("id")
        public String id;

        /**
         * Both prices are primitive floats, so a change that lacks either price key reads that
         * price as 0.
         */
        @SerializedName("old_price")
        public float oldPrice;

        @SerializedName("new_price")
        public float newPrice;
    }
}
