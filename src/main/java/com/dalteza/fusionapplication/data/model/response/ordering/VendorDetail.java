/*
 * Holds a vendor's settings as Gson parses them: identity, banner and images, location, opening
 * hours, serving and payment options, tipping, policy and availability. Vendors reaches these
 * through VendorList, and Vendor holds one directly as its details. The flags come in mixed forms:
 * some are booleans, disablePromoCode is an int and isAvailable is text.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.dalteza.fusionapplication.data.PaymentType;
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime;
import com.dalteza.fusionapplication.data.model.response.policy.PolicyUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class VendorDetail implements Serializable {

    @SerializedName("id")
    public String vendorID;

    @SerializedName("buildingid")
    public String buildingId;

    @SerializedName("vendor_banner")
    public String banner;

    @SerializedName("vendor_name")
    public String name;

    /**
     * An int rather than a boolean, so it reads 0 when the key is missing.
     */
    @SerializedName("disable_promo_code")
    public int disablePromoCode;

    @SerializedName("use_internal_browser")
    public boolean useInternalBrowser;

    @SerializedName("webview_url")
    public String webViewUrl;

    /**
     * Availability is text here, so checks must compare its string value.
     */
    @SerializedName("is_available")
    public String isAvailable;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("location")
    public String location;

    /**
     * A map from the reply's own keys to an OpenCloseTime for each.
     */
    @SerializedName("opening_hours")
    public Map<String,OpenCloseTime> openingHours;

    @SerializedName("serving_options")
    public ArrayList<String> servingOptions;

    /**
     * A ready-made text form kept next to the list in servingOptions.
     */
    @SerializedName("serving_options_string")
    public String servingOptionsDisplay;

    @SerializedName("description")
    public String description;

    @SerializedName("vendor_service_category")
    public String category;

    @SerializedName("payment_types")
    public ArrayList<PaymentType> paymentTypes;

    @SerializedName("payment_label")
    public String paymentLabel;

    @SerializedName("is_name_displayed")
    public boolean isNameDisplayed;

    @SerializedName("payment_note")
    public String paymentNote;

    @SerializedName("currency")
    public String currency;

    /**
     * The @SerializedName value "enable_gratuity" fills isTippingEnabled, while tipOptions below use
     * "gratuity".
     */
    @SerializedName("enable_gratuity")
    public boolean isTippingEnabled;

    @SerializedName("gratuity")
    public ArrayList<TipOption> tipOptions;

    @SerializedName("policy")
    public PolicyUnit policy;

    /**
     * Left false when the key is missing.
     */
    @SerializedName("multiday_product_categories")
    public boolean hasMultiDayCategories;

    @SerializedName("not_available_msg")
    public String notAvailableMessage;

}
