package com.dalteza.fusionapplication.data.model.response.qrscan;

import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField;
import com.dalteza.fusionapplication.feature.scanservice.ServiceState;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model.CheckedOutService;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model.ScanConfirmationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wf.c_2;

public class ScanServiceResponse implements Serializable {
    @c_2("avatar") public String avatar;
    @c_2("id") public String id;
    @c_2("completed_at") public String completedAt;
    @c_2("current_state") public String currentState;
    @c_2("requestedon") public String requestedOn;
    @c_2("picked_at") public String pickedAt;
    @c_2("processed_by") public String processorName;
    @c_2("service") public Service service;
    @c_2("history") public List<History> outstandingHistories;
    @c_2("qrcode") public String qrCodeURL;
    @c_2("service_data") public ServiceData serviceData;
    @c_2("service_type") public String serviceType;
    @c_2("capture_fields") public List<CompletedCustomField> customFields;

    /**
     * Requires outstandingHistories, serviceData and service to be non-null. An empty history
     * yields an empty checked-out list, and history order is kept.
     */
    public ScanConfirmationModel mapToScanConfirmationViewModel() {
        List<CheckedOutService> checkedOutServices = new ArrayList<>();
        for (History checkedOutService : outstandingHistories) {
            // Each history entry becomes a CheckedOutService, with its state and mode strings
            // parsed into their types.
            checkedOutServices.add(new CheckedOutService(
                    checkedOutService.id,
                    checkedOutService.serviceName,
                    checkedOutService.processerName,
                    checkedOutService.pickedAt,
                    ServiceState.getState(checkedOutService.currentState),
                    ScanConfirmationModel.ServiceMode.getServiceMode(checkedOutService.mode)));
        }
        // Arguments are positional, so their order must match the ScanConfirmationModel
        // constructor. The customer name and company come from serviceData, not from the top
        // level.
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
