/*
 * Gson model of one shared space, using the server's field names, that builds the view items for
 * browsing and booking. populateBrowseSpaceItem fills the fields both screens share, including a
 * price line with optional discount styling. toBookSpaceItem runs it on a new BookSpaceItem and
 * then adds booking-only data such as opening hours, duration limits, policies and discount expiry
 * text. The displayed price is the block cost divided by 100. String resources and colours come
 * from the ResourceProviderImpl singleton.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import android.text.SpannableString;

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.customview.imageslider.ImageSliderViewModel;
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.dalteza.fusionapplication.feature.sharedspace.book.BookSpaceItem;
import com.dalteza.fusionapplication.feature.sharedspace.browsespace.BrowseSpaceItem;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import app.text.SpanExtensionsKt;

import com.google.gson.annotations.SerializedName;

public class SharedSpace implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("image")
    public List<String> imageURLs;
    @SerializedName("seat_capacity")
    public int seatCapacity;
    @SerializedName("location")
    public String location;
    /**
     * Raw block cost; for example, 1250 is shown as 12.50 after scaling.
     */
    @SerializedName("block_cost_float")
    public BigDecimal costPerTimeSpan;
    /**
     * When this is zero, as tested with compareTo, the space is shown as free in the price line.
     */
    @SerializedName("block_cost_prediscount_float")
    public BigDecimal costPerTimeSpanPreDiscount;
    @SerializedName("block_cost")
    public String costPerTimeSpanDescription;
    @SerializedName("block_cost_prediscount")
    public String costPerTimeSpanPreDiscountDescription;
    @SerializedName("description")
    public String description;
    @SerializedName("features")
    public List<SharedSpaceFeature> features;
    @SerializedName("minimum_booking_minutes")
    public int minimumBookingMinutes;
    @SerializedName("maximum_booking_minutes")
    public int maximumBookingMinutes;
    @SerializedName("booking_cutoff_minutes")
    public int bookingCutoffMinutes;
    @SerializedName("require_approval")
    public boolean doesRequireApproval;
    @SerializedName("card_display_only")
    public boolean cardDisplayOnly;
    /**
     * Block length in minutes, passed as the block argument when SharedSpaceResponse builds browse
     * items.
     */
    @SerializedName("block_size_minutes")
    public int timeSpanInMinutes;
    /**
     * Boxed so that an absent value stays null and populateBrowseSpaceItem can put 30 in its
     * place.
     */
    @SerializedName("booking_days_advanced")
    public Integer bookingDaysAdvanced;
    @SerializedName("opening_hours")
    public Map<String, OpenCloseTime> openingHours;
    @SerializedName("capture_fields")
    public List<CustomField> customFields;
    @SerializedName("pay_now")
    public boolean payNow;
    @SerializedName("pay_later")
    public boolean payLater;
    @SerializedName("remaining_redemptions")
    public String remainingRedemptions;
    @SerializedName("discount_description")
    public String discountDescription;
    @SerializedName("discount_expiry")
    public String discountExpiry;
    @SerializedName("taxInclusive")
    public boolean taxInclusive;
    @SerializedName("policy")
    public SharedSpacePolicy policies;

    // Divides the block cost by 100, rounded half up to two decimals
    private BigDecimal getCostPerTimeSpanValue() {
        return costPerTimeSpan.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * block is the block length in minutes, and pattern goes to the cost string resource together
     * with the scaled cost.
     */
    public BookSpaceItem toBookSpaceItem(int block, String pattern) {
        // The cast holds because populateBrowseSpaceItem fills and returns the same object it is
        // given, here a new BookSpaceItem.
        BookSpaceItem item = (BookSpaceItem) populateBrowseSpaceItem(new BookSpaceItem(), block, pattern);
        item.seatsCapacity = seatCapacity;
        item.blockInMinute = block;
        item.payNow = payNow;
        item.payLater = payLater;
        item.costPerBlock = getCostPerTimeSpanValue();
        // Keys are lowercased so that lookups with lowercase keys match however the server cased
        // them.
        item.openingHours = ValidationUtils.lowercaseKeys(openingHours);
        item.minBookingDuration = minimumBookingMinutes;
        item.maxBookingDuration = maximumBookingMinutes;
        item.doesRequireApproval = doesRequireApproval;
        item.customFields = customFields;
        // policies itself is dereferenced here; a missing privacy or terms unit only leaves that
        // field null.
        item.privacyPolicy = policies.privacy != null ? policies.privacy.toPolicy() : null;
        item.terms = policies.terms != null ? policies.terms.toPolicy() : null;
        // The expiry text is built only when both the remaining uses and the expiry are present;
        // otherwise it is cleared to null.
        if (ValidationUtils.isNotBlank(remainingRedemptions) && ValidationUtils.isNotBlank(discountExpiry)) {
            String discountExpiryInfo = ResourceProviderImpl.getInstance().getFormattedString(R.string.spaces_discount_remaining_uses, remainingRedemptions, discountExpiry);
            // Bolds the first occurrence of the remaining-uses text inside the formatted message,
            // over that text's length.
            item.discountExpiryInfo = SpanExtensionsKt.boldRange(discountExpiryInfo, discountExpiryInfo.indexOf(remainingRedemptions), remainingRedemptions.length());
        } else {
            item.discountExpiryInfo = null;
        }
        return item;
    }

    /**
     * Used by both the browse list and the booking screen; it writes every browse field onto the
     * given item and returns that same item.
     */
    BrowseSpaceItem populateBrowseSpaceItem(BrowseSpaceItem item, int block, String pattern) {
        item.imageSlider = new ImageSliderViewModel(imageURLs);
        item.spaceId = id;
        item.title = title;
        item.location = location;
        item.costPerTimeSpan = costPerTimeSpan;
        item.seats = seatCapacity;
        ResourceProviderImpl resProvider = ResourceProviderImpl.getInstance();
        // compareTo ignores scale, so 0 and 0.00 both count as free, whereas BigDecimal.equals
        // would treat them as different. The test uses the pre-discount cost, so only spaces that
        // are free before any discount show the no-payment text.
        if (costPerTimeSpanPreDiscount.compareTo(BigDecimal.ZERO) == 0) {
            item.feeAndPeriod = new SpannableString(resProvider.getString(R.string.no_payment_required));
        } else {
            // Formats the scaled cost, for example 12.50, with pattern and the block length into
            // one cost-per-period line.
            String costAndPeriodDetail = resProvider.getFormattedString(R.string.spaces_cost_per_mins, pattern, getCostPerTimeSpanValue(), block);
            // The discounted form needs both the pre-discount price text and a discount
            // description; if either one is blank, the plain line is used.
            if (ValidationUtils.isNotBlank(costPerTimeSpanPreDiscountDescription) &&
                    ValidationUtils.isNotBlank(discountDescription)) {
                String discountedCostAndPeriodDetail = resProvider.getFormattedString(R.string.spaces_discounted_cost_per_mins,
                        costAndPeriodDetail, costPerTimeSpanPreDiscountDescription, discountDescription);
                // Grey out and strike through the pre-discount price, colour the discount green
                item.feeAndPeriod = SpanExtensionsKt.colorRange(SpanExtensionsKt.strikethroughRange(SpanExtensionsKt.colorRange(discountedCostAndPeriodDetail,
                        resProvider.getColor(R.color.button_disabled),
                        discountedCostAndPeriodDetail.indexOf(costPerTimeSpanPreDiscountDescription),
                        costPerTimeSpanPreDiscountDescription.length()),
                        discountedCostAndPeriodDetail.indexOf(costPerTimeSpanPreDiscountDescription), costPerTimeSpanPreDiscountDescription.length()),
                        resProvider.getColor(R.color.success_green), discountedCostAndPeriodDetail.indexOf(discountDescription), discountDescription.length());
            } else {
                item.feeAndPeriod = new SpannableString(costAndPeriodDetail);
            }
        }
        item.description = description;
        item.features = features;
        item.minimumBookingMinutes = minimumBookingMinutes;
        item.maximumBookingMinutes = maximumBookingMinutes;
        item.bookingCutoffMinutes = bookingCutoffMinutes;
        item.doesRequireApproval = doesRequireApproval;
        item.isDisplayOnly = cardDisplayOnly;
        item.bookingDaysAdvanced = bookingDaysAdvanced != null ? bookingDaysAdvanced : 30;

        return item;
    }

}
