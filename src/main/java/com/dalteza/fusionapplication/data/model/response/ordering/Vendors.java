/*
 * Top-level vendor list reply, in which each entry is a VendorList wrapping one VendorDetail.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Vendors implements Serializable {

    @SerializedName("vendors")
    public ArrayList<VendorList> vendorList;

}
