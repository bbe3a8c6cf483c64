/*
 * Loads one offer, loads offers without an id, and submits an offer with its PIN and captured
 * fields. Each method builds the URL and the payload from the same parameter map and parses the
 * reply as a single OffersResponse.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.request.offers.OffersRequest;
import com.dalteza.fusionapplication.data.model.response.offers.OffersResponse;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OffersRepository extends BaseRequest {
    public void getOffer(OffersRequest request, ResponseCallback responseCallback) {
        String apiFunction = "getOffer";
        Type type = new TypeToken<ServerResponseModel<OffersResponse>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        // The offer id is the only parameter for a single-offer load.
        params.put("offer_id", request.offerId);

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<OffersResponse> requestClient = new RequestClient<OffersResponse>().configure(0, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Uses the same getOffer function as getOffer but passes null parameters, so no offer_id is
     * sent. The reply type is still a single OffersResponse, not a list.
     */
    public void getAllOffers(ResponseCallback responseCallback) {
        String apiFunction = "getOffer";
        Type type = new TypeToken<ServerResponseModel<OffersResponse>>() {
        }.getType();

        String url = buildRequestUrl(null, apiFunction, responseCallback);
        Object object = buildPayload(null, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<OffersResponse> requestClient = new RequestClient<OffersResponse>().configure(0, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Sends to putOffer rather than getOffer, and passes 1 to configure where both load methods
     * pass 0.
     */
    public void submitOffer(OffersRequest request, ResponseCallback responseCallback) {
        String apiFunction = "putOffer";
        Type type = new TypeToken<ServerResponseModel<OffersResponse>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("offer_id", request.offerId);
        // The PIN is put as given, with no blank check, so a null pinEntry still adds the
        // offer_pin key with a null value to the map.
        params.put("offer_pin", request.pinEntry);

        // capture_fields is always sent, replaced by an empty list when the request carries none,
        // as in BrivoFenRepository.
        if (ValidationUtils.hasItems(request.captureFields)) {
            params.put("capture_fields", request.captureFields);
        } else {
            params.put("capture_fields", new ArrayList<>());
        }

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<OffersResponse> requestClient = new RequestClient<OffersResponse>().configure(1, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }
}
