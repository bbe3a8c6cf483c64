/*
 * Gson model of a service request reply: type, id, state, request time, processor, service,
 * customer data, QR code and hash. It converts into a ConciergeCompleteViewModel.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan;

import com.dalteza.fusionapplication.feature.concierge.complete.ConciergeCompleteViewModel;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SetServiceResponse implements Serializable {
    @SerializedName("service_type") public String serviceType;
    @SerializedName("id") public String serviceId;
    @SerializedName("current_state") public String currentState;
    @SerializedName("requestedon") public String requestedOn;
    @SerializedName("processed_by") public String processedBy;
    @SerializedName("service") public Service service;
    @SerializedName("service_data") public ServiceData serviceData;
    @SerializedName("qrcode") public String qrCode;
    @SerializedName("hash") public String hash;

    /**
     * Uses only the service name and image URL, the QR code, and the initiateTime that the caller
     * supplies. service is dereferenced without a check, so it must be non-null.
     */
    public ConciergeCompleteViewModel mapToConciergeCompleteViewModel(String initiateTime) {
        return new ConciergeCompleteViewModel(
        service.name,
        qrCode,
        initiateTime,
        service.imageUrl);
    }
}
