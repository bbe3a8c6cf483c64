/*
 * Holds one offer as the details screen receives it: display texts, redemption limits and
 * counters, flags that control the redeem flow, images, custom fields and external links.
 */
package com.dalteza.fusionapplication.feature.offers;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.imageslider.ImageSliderViewModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;

import java.util.ArrayList;

public class OffersModel extends BaseItem {
    public int offerId;
    public String offerTitle;
    public String offerSummary;
    public String offerDetails;
    public String offerTerms;
    public String offerType;
    public String offerLimitDisplay;
    public int userRedemptionLimit;
    public int userRedemptionRemaining;
    public int totalRedemptionLimit;
    public int totalRedemptionRemaining;
    public String redeemButtonDisplay;
    public String expiry;
    /**
     * False disables and greys the redeem button. displayRedeemButton alone decides whether the
     * button is shown.
     */
    public boolean redeemable;
    public boolean displayRedeemButton;
    /**
     * Chooses the flow: true opens the PIN dialog first, false sends the request at once with no
     * PIN.
     */
    public boolean hasPin;
    public ImageSliderViewModel images;
    public ArrayList<CustomField> customFields;
    public ArrayList<ExternalLinksFieldsModel> externalLinks;
}
