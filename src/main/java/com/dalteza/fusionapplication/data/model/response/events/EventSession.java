/*
 * Gson fills every field from the reply by its serialized name, so a field's name can differ from
 * the key it reads: date becomes startDate and time_start becomes time. The getters hand back what
 * the reply held. Only the booking fields userBooked, soldOut and bookingId and the on-screen
 * selected flag can be changed afterwards. Dates, times, duration and capacity stay as the
 * server's text and are not parsed here.
 */
package com.dalteza.fusionapplication.data.model.response.events;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One session of an event in the "getEvents" reply, with the signed-in user's booking of it.
 */
public class EventSession implements Serializable {
    @SerializedName("id")
    private String sessionId;
    @SerializedName("description")
    private String description;
    @SerializedName("duration")
    private String duration;
    @SerializedName("session_time")
    private String sessionTime;
    /**
     * The start is read from two keys, date and time_start, and kept in separate fields; end_date
     * and time_end pair up the same way.
     */
    @SerializedName("date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("time_start")
    private String time;
    @SerializedName("time_end")
    private String endTime;
    @SerializedName("detail")
    private String detail;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("capacity")
    private String capacity;
    @SerializedName("user_booked")
    private String userBooked;
    @SerializedName("booking_id")
    private String bookingId;
    @SerializedName("booking_date_time")
    private String bookingDateTime;
    @SerializedName("payment_status")
    private String paymentStatus;
    /**
     * This is a primitive, so a missing sold_out key and a false value both read as false;
     * cancelled under is_cancelled works the same way.
     */
    @SerializedName("sold_out")
    private boolean soldOut;
    /**
     * This is boxed, unlike soldOut, so a missing key stays null; callers must tell null apart
     * from false before unboxing. cancellable and highlightWarning behave the same way.
     */
    @SerializedName("bookable")
    private Boolean bookable;
    @SerializedName("cancellable")
    private Boolean cancellable;
    @SerializedName("is_cancelled")
    private boolean cancelled;
    @SerializedName("highlight_warning")
    private Boolean highlightWarning;
    /** Whether the user picked this session on screen; not part of the reply. */
    private transient boolean selected;

    public String getSessionId() { return sessionId; }
    public String getDescription() { return description; }
    public String getDuration() { return duration; }
    public String getSessionTime() { return sessionTime; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getTime() { return time; }
    public String getEndTime() { return endTime; }
    public String getDetail() { return detail; }
    public String getTimeZone() { return timeZone; }
    public String getCapacity() { return capacity; }
    public String getUserBooked() { return userBooked; }
    public String getBookingId() { return bookingId; }
    public String getBookingDateTime() { return bookingDateTime; }
    public String getPaymentStatus() { return paymentStatus; }
    public boolean isSoldOut() { return soldOut; }
    public Boolean getBookable() { return bookable; }
    public Boolean getCancellable() { return cancellable; }
    public boolean isCancelled() { return cancelled; }
    public Boolean getHighlightWarning() { return highlightWarning; }

    /**
     * This is false on every parsed session, because transient keeps Gson from reading it and
     * keeps Java serialization from saving it.
     */
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    /**
     * These are the only reply fields with setters, so the booking state can be changed on the
     * session itself without a new reply.
     */
    public void setUserBooked(String userBooked) { this.userBooked = userBooked; }
    public void setSoldOut(boolean soldOut) { this.soldOut = soldOut; }
    public void setBookingId(String bookingId) { this.bookingId = bookingId; }
}
