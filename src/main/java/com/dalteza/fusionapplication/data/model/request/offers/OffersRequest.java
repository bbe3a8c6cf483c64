/*
 * Bundles an offer id, a PIN entry and a list of capture fields into one serializable object whose
 * public fields the constructor fills.
 */
package com.dalteza.fusionapplication.data.model.request.offers;

import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OffersRequest implements Serializable {
    public int offerId;
    public String pinEntry;
    public ArrayList<CaptureFieldsModel> captureFields;
    public OffersRequest(int offerId, String pinEntry,ArrayList<CaptureFieldsModel> captureFields){
        this.offerId = offerId;
        this.pinEntry = pinEntry;
        // The list is stored by reference, so later changes to the caller's list show up here.
        this.captureFields=captureFields;
    }
}
