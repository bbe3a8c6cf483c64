package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps one VendorDetail under the @SerializedName value "details".
 */
public class VendorList implements Serializable {

    @SerializedName("details")
    public VendorDetail vendorDetails;

}
