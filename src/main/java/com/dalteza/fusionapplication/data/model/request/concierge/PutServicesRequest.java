/*
 * Mutable request fields for a service: a subscription plan, card, contact details and capture
 * fields that use the same CaptureFieldsModel type as BrivoFenCostRequest.
 */
package com.dalteza.fusionapplication.data.model.request.concierge;

import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PutServicesRequest implements Serializable {
    public int subscriptionPlanId;
    public String serviceId;
    public String paymentTiming;
    public int cardId;
    public String name;
    public String company;
    public String mobileNumber;
    public String email;
    public ArrayList<CaptureFieldsModel> captureFields;

    /**
     * Leaves subscriptionPlanId and cardId at 0 and every object field null.
     */
    public PutServicesRequest()
    {}

    /**
     * Sets only the plan id; every other field keeps its default.
     */
    public PutServicesRequest(int subscriptionPlanId)
    {
        this.subscriptionPlanId = subscriptionPlanId;
    }
}
