/*
 * Holds a space id with a month and a year in final fields; the constructor checks neither value's
 * range.
 */
package com.dalteza.fusionapplication.data.model.request.sharedspace;

public class SpaceAvailabilityRequest {

    public final String spaceId;
    public final int month;
    public final int year;

    public SpaceAvailabilityRequest(String spaceId, int month, int year) {
        this.spaceId = spaceId;
        this.month = month;
        this.year = year;
    }
}
