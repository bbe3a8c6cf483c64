package com.dalteza.fusionapplication.data.model.response.ordering;

import com.dalteza.fusionapplication.data.PaymentType;

import java.io.Serializable;
import java.util.ArrayList;

import wf.c_2;

/**
 * Amounts are float, but costDelta is a String. status, paymentType, paymentStatus, tipDetails and
 * reorderValidation are typed objects rather than text.
 */
public class OrderHistoryModel implements Serializable{

    @c_2("payment_type")
    public PaymentType paymentType;

    @c_2("invoice_number")
    public String invoiceNumber;

    @c_2("status")
    public OrderStatus status;

    @c_2("status_text_long")
    public String statusTextLong;

    @c_2("vendor_location")
    public String vendorLocation;

    @c_2("vendor_name")
    public String vendorName;

    @c_2("order_date")
    public String orderDate;

    @c_2("delivery_date")
    public String deliveryDate;

    @c_2("delivery_time")
    public String deliveryTime;

    @c_2("status_text")
    public String statusText;

    @c_2("order_details")
    public ArrayList<OrderItem> orderItems;

    @c_2("cost_tax")
    public float taxCost;

    @c_2("tax_inclusive")
    public boolean taxInclusive;

    @c_2("gratuity")
    public TipOption tipDetails;

    @c_2("cost_delta")
    public String costDelta;

    @c_2("cost_total")
    public float orderTotal;

    /**
     * isFavorite and reorderValidity are String flags, not booleans.
     */
    @c_2("is_favourite")
    public String isFavorite;

    @c_2("reorder_validation")
    public ReorderValidation reorderValidation;

    @c_2("valid_for_reorder")
    public String reorderValidity;

    @c_2("vendor_id")
    public String vendorId;

    @c_2("vendor_banner")
    public String vendorBanner;

    @c_2("order_id")
    public String orderId;

    @c_2("delivery_location")
    public String deliveryLocation;

    @c_2("delivery_location_serving_type")
    public String deliveryLocationServingType;

    @c_2("vendor_business_number")
    public String vendorBusinessNumber;

    @c_2("vendor_business_number_name")
    public String vendorBusinessNumberName;

    @c_2("card_brand")
    public String cardBrand;

    /**
     * Only the last four card digits are held.
     */
    @c_2("card_last4")
    public String cardLastFourDigits;

    /**
     * The c_2 value "sms_pin" fills collectionCode.
     */
    @c_2("sms_pin")
    public String collectionCode;

    @c_2("custom_fields")
    public ArrayList<OrderingCustomFieldResponse> customFields;

    @c_2("isCancellable")
    public boolean isCancellable;

    @c_2("cost_gratuity")
    public float tipCost;

    @c_2("cost_discounted")
    public float costDiscount;

    @c_2("promotion_code")
    public String promoCode;

    @c_2("cost_delivery")
    public float deliveryCost;

    @c_2("cost_total_discounted")
    public float costTotalDiscounted;

    @c_2("cost_subtotal")
    public float ordersubtotal;

    @c_2("tax_name")
    public String taxName;

    @c_2("payment_status")
    public PaymentStatus paymentStatus;

}
