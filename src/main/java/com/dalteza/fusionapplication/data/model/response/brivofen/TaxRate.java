package com.dalteza.fusionapplication.data.model.response.brivofen;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Held as the tax field of BrivoFenCostResponse and passed on with it.
 */
public class TaxRate implements Serializable {

    @SerializedName("taxRate")
    public double taxRate;
    @SerializedName("taxInclusive")
    public boolean taxInclusive;
    @SerializedName("taxName")
    public String taxName;
    @SerializedName("taxComponent")
    public double taxComponent;
}
