/*
 * Mutable service request fields that callers set one by one. cardId is a primitive int, so an
 * unset card reads as 0, while every string and the captureFields list stay null.
 */
package com.dalteza.fusionapplication.data.model.request.concierge;

import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SetServiceRequest implements Serializable {
    public int cardId;
    public String customerMobile;
    public String serviceId;
    public String paymentTiming;
    public ArrayList<CaptureFieldsModel> captureFields;
    public String customName;
    public String companyName;
    public String bannerBoardText;
    public String emailAddress;
}
