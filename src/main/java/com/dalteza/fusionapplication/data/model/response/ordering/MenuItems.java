package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MenuItems implements Serializable {

    /**
     * The @SerializedName values "Description" and "Products" are capitalised, unlike elsewhere. The
     * description fills menuItemTitle.
     */
    @SerializedName("Description")
    public String menuItemTitle;

    @SerializedName("image_url")
    public String imgUrl;

    @SerializedName("id")
    public int id;

    @SerializedName("Products")
    public ArrayList<Product> products;

}
