/*
 * Builds the network requests for one concierge entry and passes each one to a repository,
 * together with a callback object that holds this interactor. Contact details come from
 * modelConcierge, and form answers are turned into capture fields by CaptureFieldsMapper. Results
 * come back through the package-private callback field. setCallback must fill it before any
 * response arrives; until then the callback classes drop the results.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest;
import com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest;
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest;
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.complete.ConciergeCompleteViewModel;

import app.forms.capture.CaptureFieldsMapper;

import java.util.HashMap;

class ConciergeRequestInteractor extends CbreBaseWrapper {

    /**
     * Result sink for the four request flows. Each flow's callback class in this package calls one
     * success method and one error method here.
     */
    interface Callback {
        void showPutServicesSuccess(String response);
        void showPutServicesError();
        void showSetServiceError(String message);
        void showPutServiceSuccess(String message);
        void showPutServiceError(String message);
        void showBrivoFenCostError();
        void showBrivoFenCost(BrivoFenCostItem brivoFenCost);
        void showRequestComplete(ConciergeCompleteViewModel model);
    }

    private ServiceRequestRepository conciergeRepository;
    private BrivoFenRepository brivoFenRepository;
    private ModelConcierge modelConcierge;
    private int position;
    /**
     * Package-private so the four callback classes can read it. It is null until setCallback is
     * called.
     */
    Callback callback;

    ConciergeRequestInteractor(ServiceRequestRepository repository, BrivoFenRepository brivoFenRepository, ModelConcierge modelConcierge, int position) {
        this.conciergeRepository = repository;
        this.brivoFenRepository = brivoFenRepository;
        this.modelConcierge=modelConcierge;
        this.position=position;
    }

    /**
     * Requests a cost quote with order type CONCIERGE_REQUEST for the given service.
     * BrivoFenCostCallback handles the reply and calls showBrivoFenCost or showBrivoFenCostError.
     */
    void fetchBrivoFenCost(HashMap data, String serviceId) {
        BrivoFenCostRequest request = new BrivoFenCostRequest();
        request.customerName = this.modelConcierge.name;
        request.customerCompany = this.modelConcierge.company;
        request.customerMobile = this.modelConcierge.mobile;
        request.emailAddress = this.modelConcierge.email;
        request.orderType = BrivoFenCostRequest.CONCIERGE_REQUEST;

        // Extract form fields values
        request.captureFields = CaptureFieldsMapper.toCaptureFields(data);
        request.serviceId = serviceId;

        this.brivoFenRepository.getBrivoFenCost(request, new BrivoFenCostCallback(this));
    }

    ModelConcierge getModelConcierge() {
        return modelConcierge;
    }

    int getPosition() {
        return position;
    }

    void putService(HashMap data, int subscriptionId, String serviceId) {
        PutServicesRequest request = new PutServicesRequest();
        request.name = modelConcierge.name;
        request.company = modelConcierge.company;
        request.mobileNumber = modelConcierge.mobile;
        request.email = modelConcierge.email;
        // The id taken from the list entry is overwritten below by the serviceId argument, so the
        // argument is the value that is sent.
        request.serviceId = modelConcierge.listConcierge.get(position).serviceID;

        // -1 means no plan was chosen, and the field then keeps its default.
        if(subscriptionId != -1) request.subscriptionPlanId = subscriptionId;
        request.serviceId = serviceId;
        request.captureFields = CaptureFieldsMapper.toCaptureFields(data);

        conciergeRepository.putServices(request, new PutServiceCallback(this));
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * referenceId is not part of the request. SetServiceCallback keeps it so it can build the
     * completion model from the reply.
     */
    void setService(String serviceId, String referenceId, HashMap data) {
        SetServiceRequest request = new SetServiceRequest();
        request.serviceId=serviceId;
        request.customName = modelConcierge.name;
        request.companyName = modelConcierge.company;
        request.emailAddress = modelConcierge.email;
        request.customerMobile = modelConcierge.mobile;
        // Map form fields
        request.captureFields = CaptureFieldsMapper.toCaptureFields(data);

        conciergeRepository.setServiceRequest(request, new SetServiceCallback(this, referenceId));
    }

    /**
     * Sends only the service id to subscriptionNotifyMe. PutServicesCallback then reports the
     * server text or the error.
     */
    void loadPutServices(int serviceId) {
        PutServicesRequest request = new PutServicesRequest(serviceId);

        conciergeRepository.subscriptionNotifyMe(request, new PutServicesCallback(this));
    }

}
