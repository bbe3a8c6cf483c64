package com.dalteza.fusionapplication.data.model.response.brivofen;

import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;

import java.io.Serializable;
import java.util.List;

import wf.c_2;

public class BrivoFenCostResponse implements Serializable {

    @c_2("subtotal")
    public double subtotal;
    @c_2("total_cost")
    public double totalCost;

    @c_2("tax")
    public TaxRate tax;
    @c_2("cost_prediscount")
    public double costPreDiscount;

    // Read from either "ticket_cost" or "space_booking_cost"
    @c_2(value = "ticket_cost", alternate="space_booking_cost")
    public double ticketCost;

    @c_2("discount")
    public double discount;
    @c_2("discount_description")
    public String discountDescription;
    @c_2("items")
    public List<CustomFieldCost> customFieldCostList;

    @c_2("pay_now")
    public int payNow;
    @c_2("pay_later")
    public int payLater;
    @c_2("message")
    public String message;


    /**
     * payNow and payLater count as true only when they are exactly 1; 0, 2 or any other value
     * gives false. The third flag passed is always false.
     */
    public BrivoFenCostItem mapDataToBrivoFenCost() {
        BrivoFenCostItem orderCostItem = new BrivoFenCostItem(subtotal, totalCost, tax, costPreDiscount, ticketCost, discount, discountDescription, customFieldCostList, 1 == payNow, 1 == payLater, false, message);

        return orderCostItem;
    }
}
