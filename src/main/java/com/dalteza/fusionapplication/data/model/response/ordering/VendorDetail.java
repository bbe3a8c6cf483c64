package com.dalteza.fusionapplication.data.model.response.ordering;

import com.dalteza.fusionapplication.data.PaymentType;
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime;
import com.dalteza.fusionapplication.data.model.response.policy.PolicyUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import wf.c_2;

public class VendorDetail implements Serializable {

    @c_2("id")
    public String vendorID;

    @c_2("buildingid")
    public String buildingId;

    @c_2("vendor_banner")
    public String banner;

    @c_2("vendor_name")
    public String name;

    /**
     * disablePromoCode is an int flag, useInternalBrowser is a boolean, and isAvailable is a
     * String.
     */
    @c_2("disable_promo_code")
    public int disablePromoCode;

    @c_2("use_internal_browser")
    public boolean useInternalBrowser;

    @c_2("webview_url")
    public String webViewUrl;

    @c_2("is_available")
    public String isAvailable;

    @c_2("image_url")
    public String imageUrl;

    @c_2("location")
    public String location;

    /**
     * Keyed by String, and the key format is not fixed in this class.
     */
    @c_2("opening_hours")
    public Map<String,OpenCloseTime> openingHours;

    @c_2("serving_options")
    public ArrayList<String> servingOptions;

    @c_2("serving_options_string")
    public String servingOptionsDisplay;

    @c_2("description")
    public String description;

    @c_2("vendor_service_category")
    public String category;

    @c_2("payment_types")
    public ArrayList<PaymentType> paymentTypes;

    @c_2("payment_label")
    public String paymentLabel;

    @c_2("is_name_displayed")
    public boolean isNameDisplayed;

    @c_2("payment_note")
    public String paymentNote;

    @c_2("currency")
    public String currency;

    /**
     * The c_2 value "enable_gratuity" fills isTippingEnabled, while tipOptions below use
     * "gratuity".
     */
    @c_2("enable_gratuity")
    public boolean isTippingEnabled;

    @c_2("gratuity")
    public ArrayList<TipOption> tipOptions;

    @c_2("policy")
    public PolicyUnit policy;

    @c_2("multiday_product_categories")
    public boolean hasMultiDayCategories;

    @c_2("not_available_msg")
    public String notAvailableMessage;

}
