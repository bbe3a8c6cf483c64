/*
 * Holds one bookable time slot. availableBlock is the text shown in the list row. The calendar
 * presenter parses startTime and endTime into Timer values to get the booking's start and its
 * duration.
 */
package com.dalteza.fusionapplication.feature.sharedspace.calendar;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

/**
 * View model to display the availability times for a Space
 */
public class SpaceAvailabilityItem extends BaseItem {
    public final String availableBlock;

    public final String startTime,
                        endTime;

    public SpaceAvailabilityItem(String availableBlock, String startTime, String endTime) {
        this.availableBlock = availableBlock;
        this.startTime      = startTime;
        this.endTime        = endTime;
    }
}
