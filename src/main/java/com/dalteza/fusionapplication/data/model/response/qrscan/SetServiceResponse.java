package com.dalteza.fusionapplication.data.model.response.qrscan;

import com.dalteza.fusionapplication.feature.concierge.complete.ConciergeCompleteViewModel;

import java.io.Serializable;

import wf.c_2;

public class SetServiceResponse implements Serializable {
    @c_2("service_type") public String serviceType;
    @c_2("id") public String serviceId;
    @c_2("current_state") public String currentState;
    @c_2("requestedon") public String requestedOn;
    @c_2("processed_by") public String processedBy;
    @c_2("service") public Service service;
    @c_2("service_data") public ServiceData serviceData;
    @c_2("qrcode") public String qrCode;
    @c_2("hash") public String hash;

    /**
     * initiateTime comes from the caller, not the response. service must be non-null, and
     * requestedOn, processedBy and hash are not passed on.
     */
    public ConciergeCompleteViewModel mapToConciergeCompleteViewModel(String initiateTime) {
        return new ConciergeCompleteViewModel(
        service.name,
        qrCode,
        initiateTime,
        service.imageUrl);
    }
}
