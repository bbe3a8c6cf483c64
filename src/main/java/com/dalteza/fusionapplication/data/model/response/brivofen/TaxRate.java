package com.dalteza.fusionapplication.data.model.response.brivofen;

import java.io.Serializable;

import wf.c_2;

/**
 * Held as the tax field of BrivoFenCostResponse and passed on with it.
 */
public class TaxRate implements Serializable {

    @c_2("taxRate")
    public double taxRate;
    @c_2("taxInclusive")
    public boolean taxInclusive;
    @c_2("taxName")
    public String taxName;
    @c_2("taxComponent")
    public double taxComponent;
}
