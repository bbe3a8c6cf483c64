/*
 * Asks the server for a cost, building one parameter map from a BrivoFenCostRequest and using it
 * for both the URL and the payload. The request describes a service, a space booking or an event
 * session, and only one of these is sent.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest;
import com.dalteza.fusionapplication.data.model.response.brivofen.BrivoFenCostResponse;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrivoFenRepository extends BaseRequest {
    public void getBrivoFenCost(BrivoFenCostRequest request, ResponseCallback responseCallback) {
        String apiFunction = "brivoFenCost";
        Type type = new TypeToken<ServerResponseModel<BrivoFenCostResponse>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("order_type", request.orderType);

        // The branches are tried in order, so a non-blank serviceId wins and any space or event
        // fields are ignored. The space fields are used only when serviceId is blank, and the
        // event fields only when both are blank. If all three are blank, only order_type and
        // capture_fields are sent.
        if (ValidationUtils.isNotBlank(request.serviceId)) {
            params.put("serviceid", request.serviceId);
        } else if (ValidationUtils.isNotBlank(request.spaceId)) {
            params.put("space_id", request.spaceId);

            if (ValidationUtils.isNotBlank(request.spacesDate)) {
                params.put("date", request.spacesDate);
            }
            if (ValidationUtils.isNotBlank(request.spacesStartTime)) {
                params.put("time_start", request.spacesStartTime);
            }
            // Duration is checked for null rather than blankness and is sent as text, so a
            // duration of 30 goes out as "30".
            if (request.spacesDuration != null) {
                params.put("duration", String.valueOf(request.spacesDuration));
            }
        } else if (ValidationUtils.isNotBlank(request.eventId)) {
            params.put("eventid", request.eventId);

            if (ValidationUtils.isNotBlank(request.sessionId)) {
                params.put("sessionid", request.sessionId);
            }
            if (ValidationUtils.isNotBlank(request.sessionTime)) {
                params.put("session_time", request.sessionTime);
            }
        }

        // capture_fields is always present, as an empty list when the request has none.
        if (ValidationUtils.hasItems(request.captureFields)) {
            params.put("capture_fields", request.captureFields);
        } else {
            params.put("capture_fields", new ArrayList<>());
        }

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<BrivoFenCostResponse> requestClient = new RequestClient<BrivoFenCostResponse>().configure(1, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }
}
