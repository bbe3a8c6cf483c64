/*
 * Reports the user's selection for each of a set of policies in one request, nesting one id and
 * status map per policy in a list under a single policy key.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.request.PolicyRequestUnit;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyRepository extends BaseRequest {

    public void setPolicyAcceptance(List<PolicyRequestUnit> polices, ResponseCallback responseCallback) {

        List<Map<String, Object>> policyBody = new ArrayList<>();

        // policyBody keeps the order of the input list; an empty list sends an empty policy list,
        // while a null list throws NullPointerException at this loop.
        for (PolicyRequestUnit policy : polices) {

            Map<String, Object> policyMap = new HashMap<>();
            policyMap.put("id", policy.id);
            policyMap.put("status", policy.selection);

            policyBody.add(policyMap);

        }

        Map<String, Object> map = new HashMap<>();
        map.put("policy", policyBody);

        // The nested list goes only to the URL builder; no params map is set on the client.
        String url = buildRequestUrl(map, "setPolicyAcceptance", responseCallback);
        Type type = new TypeToken<ServerResponseModel<String>>() {
        }.getType();
        new RequestClient().configure(1, url).get("setPolicyAcceptance", type, responseCallback);

    }
}
