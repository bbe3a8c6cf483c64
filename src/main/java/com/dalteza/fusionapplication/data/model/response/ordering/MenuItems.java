package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;
import java.util.ArrayList;

import wf.c_2;

public class MenuItems implements Serializable {

    /**
     * The c_2 values "Description" and "Products" are capitalised, unlike elsewhere. The
     * description fills menuItemTitle.
     */
    @c_2("Description")
    public String menuItemTitle;

    @c_2("image_url")
    public String imgUrl;

    @c_2("id")
    public int id;

    @c_2("Products")
    public ArrayList<Product> products;

}
