package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;

import wf.c_2;

/**
 * Wraps one VendorDetail under the c_2 value "details".
 */
public class VendorList implements Serializable {

    @c_2("details")
    public VendorDetail vendorDetails;

}
