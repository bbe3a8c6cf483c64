/*
 * Holds the bookings list parsed by Gson and converts each SoldaNix, in order, into a SoldaNixItem
 * for the bookings screen.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.customview.imageslider.ImageSliderViewModel;
import com.dalteza.fusionapplication.data.Timer;
import com.dalteza.fusionapplication.feature.sharedspace.bookings.SoldaNixItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.text.FormatExtensionsKt;

import com.google.gson.annotations.SerializedName;

public class BookedSpacesResponse implements Serializable {
    @SerializedName("bookings")
    public List<SoldaNix> bookings;

    /**
     * bookings is iterated directly, so it must be set; an empty list gives an empty result.
     */
    public List<SoldaNixItem> mapToSoldaNixItemList() {
        List<SoldaNixItem> models = new ArrayList<>();
        for (SoldaNix space : bookings) {
            // Start and end are wrapped in Timer so the booking length in minutes can be taken
            // from endTime.minutesBetween(startTime).
            final Timer startTime = new Timer(space.startTime);
            final Timer endTime = new Timer(space.endTime);
            // The combined label joins displayDate and displayTime with ", ". A missing status
            // falls back to SpaceApprovalStatus.UNKNOWN, and the integrations collapse to one flag
            // through isAnyFlagged.
            SoldaNixItem soldaNixItem = new SoldaNixItem(space.id, space.spaceId, space.title, new ImageSliderViewModel(space.image_urls),
                    space.seatsCapacity, space.location, space.displayDate, space.displayDate + ", " + space.displayTime,
                    space.createDate, space.createTime, space.isPastCancellationCutOff, space.cancellationCutoffMinutes,
                    space.status != null ? space.status : SpaceApprovalStatus.UNKNOWN, space.displayTime,
                    endTime.minutesBetween(startTime), space.captureFields, FormatExtensionsKt.isAnyFlagged(space.integrations));
            models.add(soldaNixItem);
        }
        return models;
    }

}
