/*
 * Holds one past order as Gson parses it: vendor and delivery details, status, payment, line
 * items, custom fields and a cost breakdown. Several keys map to differently named fields, such as
 * cost_total to orderTotal, order_details to orderItems and gratuity to tipDetails. Costs are
 * floats, while several flags arrive as text, so callers must read each one in its own form.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.dalteza.fusionapplication.data.PaymentType;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryModel implements Serializable{

    /**
     * paymentType, status and paymentStatus are parsed straight from the reply values into their
     * own types.
     */
    @SerializedName("payment_type")
    public PaymentType paymentType;

    @SerializedName("invoice_number")
    public String invoiceNumber;

    @SerializedName("status")
    public OrderStatus status;

    @SerializedName("status_text_long")
    public String statusTextLong;

    @SerializedName("vendor_location")
    public String vendorLocation;

    @SerializedName("vendor_name")
    public String vendorName;

    @SerializedName("order_date")
    public String orderDate;

    @SerializedName("delivery_date")
    public String deliveryDate;

    @SerializedName("delivery_time")
    public String deliveryTime;

    @SerializedName("status_text")
    public String statusText;

    @SerializedName("order_details")
    public ArrayList<OrderItem> orderItems;

    /**
     * Cost fields are floats that default to 0 when absent, so a missing cost reads as 0.
     * costDelta is the one cost kept as text.
     */
    @SerializedName("cost_tax")
    public float taxCost;

    @SerializedName("tax_inclusive")
    public boolean taxInclusive;

    /**
     * Holds a single TipOption, while VendorDetail reads a list of them under the same gratuity
     * key.
     */
    @SerializedName("gratuity")
    public TipOption tipDetails;

    @SerializedName("cost_delta")
    public String costDelta;

    @SerializedName("cost_total")
    public float orderTotal;

    /**
     * isFavorite and reorderValidity are strings, not booleans, so checks must compare their text
     * values.
     */
    @SerializedName("is_favourite")
    public String isFavorite;

    /**
     * reorderValidation is a structured object, separate from the text value in reorderValidity.
     */
    @SerializedName("reorder_validation")
    public ReorderValidation reorderValidation;

    @SerializedName("valid_for_reorder")
    public String reorderValidity;

    @SerializedName("vendor_id")
    public String vendorId;

    @SerializedName("vendor_banner")
    public String vendorBanner;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("delivery_location")
    public String deliveryLocation;

    @SerializedName("delivery_location_serving_type")
    public String deliveryLocationServingType;

    @SerializedName("vendor_business_number")
    public String vendorBusinessNumber;

    @SerializedName("vendor_business_number_name")
    public String vendorBusinessNumberName;

    @SerializedName("card_brand")
    public String cardBrand;

    @SerializedName("card_last4")
    public String cardLastFourDigits;

    /**
     * The @SerializedName value "sms_pin" fills collectionCode.
     */
    @SerializedName("sms_pin")
    public String collectionCode;

    @SerializedName("custom_fields")
    public ArrayList<OrderingCustomFieldResponse> customFields;

    /**
     * Unlike the text flags above, isCancellable is a real boolean and is false when the key is
     * absent.
     */
    @SerializedName("isCancellable")
    public boolean isCancellable;

    @SerializedName("cost_gratuity")
    public float tipCost;

    @SerializedName("cost_discounted")
    public float costDiscount;

    @SerializedName("promotion_code")
    public String promoCode;

    @SerializedName("cost_delivery")
    public float deliveryCost;

    @SerializedName("cost_total_discounted")
    public float costTotalDiscounted;

    @SerializedName("cost_subtotal")
    public float ordersubtotal;

    @SerializedName("tax_name")
    public String taxName;

    @SerializedName("payment_status")
    public PaymentStatus paymentStatus;

}
