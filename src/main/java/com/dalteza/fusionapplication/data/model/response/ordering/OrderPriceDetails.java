package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The server's pricing of a cart (getOrderPrice): the amounts, their labels, tip and total. */
public class OrderPriceDetails {
    @SerializedName("can_place_order")
    public boolean canPlaceOrder;

    @SerializedName("cost_values")
    public CostValues costValues;

    @SerializedName("cost_details")
    public CostDetails costDetails;

    @SerializedName("vat_details")
    public VatDetails vatDetails;

    @SerializedName("sold_out_items")
    public ArrayList<String> soldOutItems = new ArrayList<>();

    @SerializedName("delivery_cost")
    public String deliveryCost;

    @SerializedName("promo_details")
    public PromoDetails promoDetails;

    @SerializedName("tip")
    public Amount tip;

    @SerializedName("total")
    public Amount total;

    public static class CostValues {
        @SerializedName("subtotal") public float subtotal;
        @SerializedName("total") public float total;
        @SerializedName("discount") public float discount;
        @SerializedName("credit") public float credit;
        @SerializedName("service_fee") public float serviceFee;
    }

    /** The same amounts as text to show. */
    public static class CostDetails {
        @SerializedName("subtotal") public String subtotal;
        @SerializedName("total") public String total;
        @SerializedName("discount") public String discount;
        @SerializedName("credit") public String credit;
        @SerializedName("service_fee") public String serviceFee;
    }

    public static class VatDetails {
        @SerializedName("label") public String label;
        @SerializedName("is_visible") public boolean isVisible;
    }

    public static class PromoDetails {
        @SerializedName("is_valid") public boolean isValid;
        @SerializedName("message") public String message;
        @SerializedName("total_cost") public String totalCost;
    }

    /** An amount, as a number (amount, value) and as text to show (formatted). */
    public static class Amount {
        @SerializedName("amount") public float amount;
        @SerializedName("value") public float value;
        @SerializedName("formatted") public String formatted;
    }
}
