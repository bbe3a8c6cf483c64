/*
 * Holds one offer as Gson parses it and turns it into the OffersModel used by the offers feature.
 * Most fields are private and are read only by mapToOffersModel, which copies them one by one. The
 * two public lists, external links and capture fields, are passed on as the same list objects.
 * Redemption counts come as separate per-user and total limits, each with its remaining amount.
 */
package com.dalteza.fusionapplication.data.model.response.offers;

import com.dalteza.fusionapplication.customview.imageslider.ImageSliderViewModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.dalteza.fusionapplication.feature.offers.OffersModel;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class OfferModel implements Serializable {
    @SerializedName("offer_id")
    private int offerId;

    @SerializedName("offer_title")
    private String offerTitle;

    @SerializedName("offer_details")
    private String offerDetails;

    @SerializedName("offer_summary")
    private String offerSummary;

    @SerializedName("offer_terms")
    private String offerTerms;

    /**
     * Limit and remaining counts are ints that default to 0 when the key is missing, so here a 0
     * cannot be told apart from an absent value.
     */
    @SerializedName("user_redemption_limit")
    private int userRedemptionLimit;

    @SerializedName("user_redemption_remaining")
    private int userRedemptionRemaining;

    @SerializedName("total_redemption_limit")
    private int totalRedemptionLimit;

    @SerializedName("total_redemption_remaining")
    private int totalRedemptionRemaining;

    @SerializedName("offer_type")
    private String offerType;

    /**
     * The @SerializedName value "expiration" fills expiry, which is kept as raw text.
     */
    @SerializedName("expiration")
    private String expiry;

    @SerializedName("redeemable")
    private boolean redeemable;

    @SerializedName("images")
    private ArrayList<String> images;

    @SerializedName("has_pin")
    private boolean hasPin;

    @SerializedName("external_links")
    public ArrayList<ExternalLinksFieldsModel> externalLinks;

    @SerializedName("capture_fields")
    public ArrayList<CustomField> customFields;

    @SerializedName("display_redeem_button")
    private boolean displayRedeemButton;

    /**
     * Builds a fresh OffersModel on each call. Every field is copied as it is, with no checks,
     * except images, which is wrapped for the slider.
     */
    public OffersModel mapToOffersModel() {
        OffersModel offersModel = new OffersModel();
        offersModel.offerId = this.offerId;
        offersModel.offerTitle = this.offerTitle;
        offersModel.offerSummary = this.offerSummary;
        offersModel.offerDetails = this.offerDetails;
        offersModel.offerTerms = this.offerTerms;
        offersModel.userRedemptionLimit = this.userRedemptionLimit;
        offersModel.userRedemptionRemaining = this.userRedemptionRemaining;
        offersModel.totalRedemptionLimit = this.totalRedemptionLimit;
        offersModel.totalRedemptionRemaining = this.totalRedemptionRemaining;
        offersModel.offerType = this.offerType;
        offersModel.expiry = this.expiry;
        offersModel.redeemable = this.redeemable;
        // The raw URL list goes into a new ImageSliderViewModel, so the model gets a slider
        // wrapper rather than the list itself.
        offersModel.images = new ImageSliderViewModel(this.images);
        offersModel.hasPin = this.hasPin;
        // Assigned by reference, so changing these lists through the model also changes them in
        // this object.
        offersModel.externalLinks=this.externalLinks;
        offersModel.customFields=this.customFields;
        offersModel.displayRedeemButton = this.displayRedeemButton;

        return offersModel;
    }
}
