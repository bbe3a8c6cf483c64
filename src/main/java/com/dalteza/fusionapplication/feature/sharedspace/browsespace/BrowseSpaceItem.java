/*
 * Plain data holder for one browsable space row. It is produced from a SharedSpaceResponse by the
 * callbacks and read by BrowseSpaceAdapter and BrowseSpaceFragment.
 */
package com.dalteza.fusionapplication.feature.sharedspace.browsespace;

import android.text.SpannableString;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.imageslider.ImageSliderViewModel;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature;

import java.math.BigDecimal;
import java.util.List;

public class BrowseSpaceItem extends BaseItem {

    public String spaceId;
    public ImageSliderViewModel imageSlider;
    public String title;
    public String location;
    public int seats;
    /**
     * Held as a SpannableString so the fee text can carry styling spans through to the description
     * view.
     */
    public SpannableString feeAndPeriod;
    public String description;
    public int minimumBookingMinutes;
    public int maximumBookingMinutes;
    public int bookingDaysAdvanced;
    public int bookingCutoffMinutes;
    public boolean doesRequireApproval;
    public List<SharedSpaceFeature> features;
    public BigDecimal costPerTimeSpan;
    /**
     * When true, the adapter hides both the book and the calendar buttons.
     */
    public boolean isDisplayOnly;
}
