/*
 * One vendor with its menu sections, external links and detail block. Gson fills menu and details
 * from keys that match their field names.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Vendor implements Serializable {

    /**
     * menu and details carry no @SerializedName annotation, unlike externalLinks.
     */
    public ArrayList<MenuItems> menu;

    @SerializedName("external_links")
    public ArrayList<ExternalLinksFieldsModel> externalLinks;

    public VendorDetail details;

}
