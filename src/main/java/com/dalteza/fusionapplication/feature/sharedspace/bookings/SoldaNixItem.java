package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.imageslider.ImageSliderViewModel;
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceApprovalStatus;

import java.util.ArrayList;

/**
 * Booked space item
 */
public class SoldaNixItem extends BaseItem {

    // booking id of the booked space
    public final String bookId;

    // space id of the booked space
    public final String spaceId;

    // title of the space
    public final String title;

    // slider of the space
    public final ImageSliderViewModel imageSlider;

    // no of seat assigned for for space
    public final int seats;

    // location of space
    public final String location;

    // date of space booking
    public final String date;

    // description Date Time of space booking
    public final String descriptionDateTime;

    // order create date of space booking
    public final String createDate;

    // order create time of space booking
    public final String createTime;

    /**
     * Sent with cancellationCutoffMinutes to the presenter when the user asks to cancel this
     * booking.
     */
    public final boolean isPastCancellationCutOff;

    public final int cancellationCutoffMinutes;

    // status of space approval
    public final SpaceApprovalStatus status;

    // time string of the booking
    public final String displayTime;

    //Duration mins of booking
    public final int durationMins;

    // Custom fields of the order
    public final ArrayList<CompletedCustomField> customFieldList;

    //Can open door flag
    public final boolean canOpenDoor;

    /**
     * Fields are stored as given, without null checks. customFieldList is kept by reference, so
     * later changes to that list appear here.
     */
    public SoldaNixItem(String bookId,
                    String spaceId,
                    String title,
                    ImageSliderViewModel imageSlider,
                    int seats,
                    String location,
                    String date,
                    String descriptionDateTime,
                    String createDate,
                    String createTime,
                    boolean isPastCancellationCutOff,
                    int cancellationCutoffMinutes,
                    SpaceApprovalStatus status,
                    String startTime,
                    int durationMins,
                    ArrayList<CompletedCustomField> customFieldList,
                    boolean canOpenDoor) {
        this.bookId = bookId;
        this.spaceId = spaceId;
        this.title = title;
        this.imageSlider = imageSlider;
        this.seats = seats;
        this.location = location;
        this.date = date;
        this.descriptionDateTime = descriptionDateTime;
        this.createDate = createDate;
        this.createTime = createTime;
        this.isPastCancellationCutOff = isPastCancellationCutOff;
        this.cancellationCutoffMinutes = cancellationCutoffMinutes;
        this.status = status;
        // The startTime argument is stored as displayTime.
        this.displayTime = startTime;
        this.durationMins = durationMins;
        this.customFieldList = customFieldList;
        this.canOpenDoor = canOpenDoor;
    }
}
