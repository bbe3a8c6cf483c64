package com.dalteza.fusionapplication.data.model.response.ordering;

import java.io.Serializable;
import java.util.ArrayList;

import wf.c_2;

/**
 * Each entry in vendorList wraps only one VendorDetail.
 */
public class Vendors implements Serializable {

    @c_2("vendors")
    public ArrayList<VendorList> vendorList;

}
