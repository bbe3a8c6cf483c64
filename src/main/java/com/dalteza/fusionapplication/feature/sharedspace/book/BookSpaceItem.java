/*
 * Extends the browse-space item with the data the booking screen needs: seat capacity, time block
 * and duration limits, custom fields, approval and payment options, opening hours, optional
 * privacy and terms policies, and a cost per block that may be null.
 */
package com.dalteza.fusionapplication.feature.sharedspace.book;

import android.text.SpannableString;

import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.data.model.response.OpenCloseTime;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.feature.sharedspace.browsespace.BrowseSpaceItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class BookSpaceItem extends BrowseSpaceItem {

    public int seatsCapacity;
    public int blockInMinute;
    public int minBookingDuration;
    public int maxBookingDuration;
    public List<CustomField> customFields;
    public boolean doesRequireApproval;
    public SpannableString discountExpiryInfo;
    public Map<String, OpenCloseTime> openingHours;
    public Policy privacyPolicy;
    public Policy terms;
    /**
     * The booking screen treats a space as needing payment when either payNow or payLater is true.
     */
    public boolean payNow;
    public boolean payLater;
    @Nullable
    public BigDecimal costPerBlock;
}
