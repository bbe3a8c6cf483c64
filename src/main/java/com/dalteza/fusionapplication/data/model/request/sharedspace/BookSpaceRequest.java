/*
 * Describes a space booking in which duration, attendee count, start time and date are fixed at
 * construction, while space id, payment method, cost, capture fields and card id stay mutable. The
 * short constructor leaves those mutable fields at their defaults for a caller to fill afterward;
 * the long one sets all of them and routes the payment choice through setPaymentMethod.
 */
package com.dalteza.fusionapplication.data.model.request.sharedspace;

import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BookSpaceRequest implements Serializable {

    public enum PaymentMethod {NOW, LATER, BOOK_NOW}

    public String spaceId;
    public final int durationInMinutes;
    public final int numberOfAttendees;
    public final String startTime;
    public final String selectedDate;
    public String payMethod;
    public double totalCost;
    public ArrayList<CaptureFieldsModel> captureFields;
    public String cardId;

    public BookSpaceRequest(int durationMins, String timeSelected, String dateSelected, int numberOfAttendees) {
        this.durationInMinutes = durationMins;
        this.startTime = timeSelected;
        this.selectedDate = dateSelected;
        this.numberOfAttendees = numberOfAttendees;
    }

    /**
     * Stores the enum constant's name as text, so NOW becomes "NOW" and LATER becomes "LATER",
     * while BOOK_NOW clears payMethod to null; a null argument fails the comparison and then
     * throws when name() is called.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.payMethod = paymentMethod == PaymentMethod.BOOK_NOW ? null : paymentMethod.name();
    }

    public BookSpaceRequest(String spaceId, int durationMins,
                            int attendees, String timeSelected,
                            String dateSelected, double ticketCost, ArrayList<CaptureFieldsModel> captureFields,
                            String cardId, PaymentMethod paymentMethod) {
        this.spaceId = spaceId;
        this.durationInMinutes = durationMins;
        this.numberOfAttendees = attendees;
        this.startTime = timeSelected;
        this.selectedDate = dateSelected;
        this.totalCost = ticketCost;
        this.captureFields = captureFields;
        this.cardId = cardId;
        setPaymentMethod(paymentMethod);
    }
}
