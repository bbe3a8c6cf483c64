/*
 * Receives a cost breakdown as Gson-mapped fields (subtotal, total, tax, discount, per-item costs
 * and pay-now or pay-later flags) and converts it into a BrivoFenCostItem through
 * mapDataToBrivoFenCost.
 */
package com.dalteza.fusionapplication.data.model.response.brivofen;

import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BrivoFenCostResponse implements Serializable {

    @SerializedName("subtotal")
    public double subtotal;
    @SerializedName("total_cost")
    public double totalCost;

    @SerializedName("tax")
    public TaxRate tax;
    @SerializedName("cost_prediscount")
    public double costPreDiscount;

    // Read from either "ticket_cost" or "space_booking_cost"
    @SerializedName(value = "ticket_cost", alternate="space_booking_cost")
    public double ticketCost;

    @SerializedName("discount")
    public double discount;
    @SerializedName("discount_description")
    public String discountDescription;
    @SerializedName("items")
    public List<CustomFieldCost> customFieldCostList;

    /**
     * Both payNow and payLater arrive as integers; only the value 1 maps to true, so 0, 2 or -1
     * all become false.
     */
    @SerializedName("pay_now")
    public int payNow;
    @SerializedName("pay_later")
    public int payLater;
    @SerializedName("message")
    public String message;


    public BrivoFenCostItem mapDataToBrivoFenCost() {
        // Arguments follow the item constructor's order; the third boolean is always passed as
        // false, and the tax object and item list are handed over by reference.
        BrivoFenCostItem orderCostItem = new BrivoFenCostItem(subtotal, totalCost, tax, costPreDiscount, ticketCost, discount, discountDescription, customFieldCostList, 1 == payNow, 1 == payLater, false, message);

        return orderCostItem;
    }
}
