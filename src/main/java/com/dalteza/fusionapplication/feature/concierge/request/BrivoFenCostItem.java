/*
 * List item holding the figures for a cost breakdown: subtotal, total, pre-discount and ticket
 * costs, a discount with its description, a tax rate, per-field custom costs, payment-mode flags
 * and a message. The constructor only copies its arguments into public fields; nothing here
 * computes or checks any total.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.data.model.response.brivofen.CustomFieldCost;
import com.dalteza.fusionapplication.data.model.response.brivofen.TaxRate;

import java.util.List;

public class BrivoFenCostItem extends BaseItem {


    public double subtotal;
    public double totalCost;
    public double costPreDiscount;
    public double ticketCost;
    public double discount;
    public String discountDescription;
    public TaxRate tax;
    public List<CustomFieldCost> customFieldCosts;
    public String message;
    /**
     * The payment flags are Boolean wrappers and may be null, so reading them as plain booleans
     * without a null check can throw.
     */
    public Boolean payNow;
    public Boolean payLater;
    public Boolean subscription;


    /**
     * The parameter order differs from the field order: tax comes third and message last, so
     * callers must match arguments by position with care.
     */
    public BrivoFenCostItem(double subTotal, double totalCost, TaxRate tax, double costPreDiscount, double ticketCost, double discount, String discountDescription, List<CustomFieldCost> customFieldCosts,
                              Boolean payNow, Boolean payLater, Boolean subscription, String message) {
        this.subtotal = subTotal;
        this.totalCost = totalCost;
        this.costPreDiscount = costPreDiscount;
        this.ticketCost = ticketCost;
        this.discount = discount;
        this.discountDescription = discountDescription;
        this.tax = tax;
        this.payNow = payNow;
        this.payLater = payLater;
        this.subscription = subscription;
        this.customFieldCosts =  customFieldCosts;
        this.message = message;
    }
}
