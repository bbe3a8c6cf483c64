/*
 * Gson model of a scanned service request: avatar, id, state, timestamps, processor, the service,
 * customer data, QR code URL, history entries and completed custom fields.
 * mapToScanConfirmationViewModel flattens this into a ScanConfirmationModel. It runs the top-level
 * state and each history entry's state through ServiceState.getState. It runs each history mode
 * through ScanConfirmationModel.ServiceMode.getServiceMode.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan;

import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField;
import com.dalteza.fusionapplication.feature.scanservice.ServiceState;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model.CheckedOutService;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model.ScanConfirmationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ScanServiceResponse implements Serializable {
    @SerializedName("avatar") public String avatar;
    @SerializedName("id") public String id;
    @SerializedName("completed_at") public String completedAt;
    @SerializedName("current_state") public String currentState;
    @SerializedName("requestedon") public String requestedOn;
    @SerializedName("picked_at") public String pickedAt;
    @SerializedName("processed_by") public String processorName;
    @SerializedName("service") public Service service;
    /**
     * Filled from the JSON key "history"; the mapper turns each entry into a CheckedOutService.
     */
    @SerializedName("history") public List<History> outstandingHistories;
    @SerializedName("qrcode") public String qrCodeURL;
    @SerializedName("service_data") public ServiceData serviceData;
    @SerializedName("service_type") public String serviceType;
    @SerializedName("capture_fields") public List<CompletedCustomField> customFields;

    /**
     * Reads outstandingHistories, serviceData and service without null checks, so all three must
     * be present. customFields is passed along as it is.
     */
    public ScanConfirmationModel mapToScanConfirmationViewModel() {
        List<CheckedOutService> checkedOutServices = new ArrayList<>();
        // The checked-out list keeps the order of the history entries.
        for (History checkedOutService : outstandingHistories) {
            checkedOutServices.add(new CheckedOutService(
                    checkedOutService.id,
                    checkedOutService.serviceName,
                    checkedOutService.processerName,
                    checkedOutService.pickedAt,
                    ServiceState.getState(checkedOutService.currentState),
                    ScanConfirmationModel.ServiceMode.getServiceMode(checkedOutService.mode)));
        }
        // requestedOn, qrCodeURL and serviceType are not passed here; from the service, only its
        // name is used.
        return new ScanConfirmationModel(
                this.id,
                this.serviceData.customerName,
                this.serviceData.customerCompany,
                this.processorName,
                avatar,
                ServiceState.getState(this.currentState),
                this.pickedAt,
                this.completedAt,
                this.service.name,
                checkedOutServices,
                customFields
        );
    }
}
