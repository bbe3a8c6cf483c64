/*
 * Handles concierge services and service requests: looking one up by id and hash, listing
 * services, registering interest in a plan, confirming a request, ordering a service and creating
 * a new request. Each method fills a map from its request object. All but setServiceRequest build
 * the URL from that map. The confirm, order and create calls, and the listing call, also build a
 * payload and send it as params; setServiceRequest builds its URL from null, so its fields go only
 * in the payload.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponse;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.request.concierge.GetServicesRequest;
import com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest;
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest;
import com.dalteza.fusionapplication.data.model.request.qrscan.GetScanServiceRequest;
import com.dalteza.fusionapplication.data.model.request.qrscan.PutServiceRequest;
import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeResponse;
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse;
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse;
import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceRequestRepository extends BaseRequest {

    /**
     * The id, hash and password all go to the URL builder only; no params are set on the client.
     */
    public void getServiceRequest(GetScanServiceRequest request, ResponseCallback responseCallback) {

        Map<String, Object> map = new HashMap<>();
        map.put("servicerequestid", request.serviceRequestId);
        map.put("hash", request.hash);
        map.put("password", request.password);

        Type type = new TypeToken<ServerResponseModel<ScanServiceResponse>>() {
        }.getType();

        String url = buildRequestUrl(map, "getServiceRequest", responseCallback);
        new RequestClient().configure(0, url).get("getServiceRequest", type, responseCallback);
    }

    public void getServices(GetServicesRequest request, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();

        // itemid is added only when non-null and non-empty, and category only when isNotBlank
        // holds, so a request with neither sends an empty map; e.g. itemId "" with category "food"
        // sends just category.
        if (request.itemId != null && !request.itemId.equals("")) {
            data.put("itemid", request.itemId);
        }

        if (ValidationUtils.isNotBlank(request.category)) {
            data.put("category", request.category);
        }

        String url = buildRequestUrl(data, "getServices", responseCallback);
        String payload = buildPayload(data, "getServices", responseCallback);
        Map sendData = toParamMap(payload);

        Type responseType = new TypeToken<ServerResponseModel<ConciergeResponse>>() {
        }.getType();

        new RequestClient().configure(0, url).setParams(sendData).get("getServices", responseType, responseCallback);
    }

    /**
     * Only plan_id is sent, and only through the URL builder; the reply is parsed as a wrapped
     * ServerResponse.
     */
    public void subscriptionNotifyMe(PutServicesRequest request, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();

        data.put("plan_id", request.subscriptionPlanId);

        Type type = new TypeToken<ServerResponseModel<ServerResponse>>() {
        }.getType();

        String url = buildRequestUrl(data, "subscriptionNotifyMe", responseCallback);
        new RequestClient().configure(1, url).get("subscriptionNotifyMe", type, responseCallback);
    }

    /**
     * Despite its name, this method uses the putServices action string and sends id, hash and
     * password both in the URL and as params.
     */
    public void putServiceRequest(PutServiceRequest request, ResponseCallback responseCallback) {

        Map<String, Object> map = new HashMap<>();
        map.put("servicerequestid", request.serviceRequestId);
        map.put("hash", request.hash);
        map.put("password", request.password);

        String url = buildRequestUrl(map, "putServices", responseCallback);
        String payload;
        payload = buildPayload(map, "putServices", responseCallback);

        Map sendData = toParamMap(payload);

        Type type = new TypeToken<ServerResponseModel<PutServiceResponse>>() {
        }.getType();
        new RequestClient().configure(1, url).setParams(sendData).get("putServices", type, responseCallback);
    }

    public void putServices(PutServicesRequest request, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();

        data.put("card_id", request.cardId);

        data.put("customer_company", request.company);

        data.put("customer_mobile", request.mobileNumber);

        data.put("customer_name", request.name);

        // capture_fields is always present, falling back to an empty list when hasItems is false,
        // so the key is never left out.
        if (ValidationUtils.hasItems(request.captureFields))
            data.put("capture_fields", request.captureFields);
        else
            data.put("capture_fields", new ArrayList());

        data.put("email_address", request.email);

        data.put("payment_timing", request.paymentTiming);

        // plan_id is left out only when subscriptionPlanId is -1; any other value, including 0, is
        // sent.
        if (request.subscriptionPlanId != -1) {

            data.put("plan_id", request.subscriptionPlanId);
        }

        data.put("serviceid", request.serviceId);


        // The same map feeds both the URL builder and the payload, so every field above appears in
        // both.
        String url = buildRequestUrl(data, "putServices", responseCallback);

        String payload;
        payload = buildPayload(data, "putServices", responseCallback);

        Map sendData = toParamMap(payload);

        Type type = new TypeToken<ServerResponseModel<PutServiceResponse>>() {
        }.getType();
        new RequestClient().configure(1, url).setParams(sendData).get("putServices", type, responseCallback);
    }

    public void setServiceRequest(SetServiceRequest request, ResponseCallback responseCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceid", request.serviceId);
        map.put("customer_name", request.customName);
        map.put("customer_company", request.companyName);
        map.put("email_address", request.emailAddress);
        map.put("customer_mobile", request.customerMobile);

        // As in putServices, an empty list is sent when there are no capture fields.
        if (ValidationUtils.hasItems(request.captureFields)) {
            map.put("capture_fields", request.captureFields);
        } else {
            map.put("capture_fields", new ArrayList());
        }

        // Unlike putServices, payment_timing is sent only when not blank and card_id only when
        // positive, so a card id of 0 or below leaves the key out.
        if (ValidationUtils.isNotBlank(request.paymentTiming)) {
            map.put("payment_timing", request.paymentTiming);
        }

        if (request.cardId > 0) {
            map.put("card_id", request.cardId);
        }

        Type type = new TypeToken<ServerResponseModel<SetServiceResponse>>() {
        }.getType();

        String payload = buildPayload(map, "setServiceRequest", responseCallback);
        Map sendData = toParamMap(payload);

        // The URL is built from null rather than the map, so these fields go out only through the
        // payload params.
        String url = buildRequestUrl(null, "setServiceRequest", responseCallback);
        new RequestClient().configure(1, url).setParams(sendData).get("setServiceRequest", type, responseCallback);
    }
}
