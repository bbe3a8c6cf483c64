package com.dalteza.fusionapplication.data.model.response.ordering;

import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;

import java.io.Serializable;
import java.util.ArrayList;

import wf.c_2;

public class Vendor implements Serializable {

    /**
     * menu and details carry no c_2 annotation, unlike externalLinks.
     */
    public ArrayList<MenuItems> menu;

    @c_2("external_links")
    public ArrayList<ExternalLinksFieldsModel> externalLinks;

    public VendorDetail details;

}
