/*
 * Fetches, retrieves and updates subscriptions, reads subscription history, and defines the
 * SubscriptionStatus values shared with the response models. Each call builds the URL and the
 * payload from one parameter map and names the reply type so RequestClient can parse it for the
 * callback. Status values go to the server as their lowercase text and come back through
 * fromString.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.request.SubscriptionRequest;
import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionDetailsResponse;
import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionHistoryResponse;
import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionRetrieveResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubscriptionRepository extends BaseRequest {
    public enum SubscriptionStatus {
        ALL("all"),
        ACTIVE("active"),
        CANCELLED("cancelled"),
        PENDING("pending"),
        APPROVED("approved");

        /**
         * The text exchanged with the server. It is package-private, so the repository methods
         * read it directly from the enum on the request.
         */
        String status;

        SubscriptionStatus(String status) {
            this.status = status;
        }

        /**
         * Scans the constants in declaration order and matches ignoring case, so "Active" or
         * "ACTIVE" yields ACTIVE. A null or unknown string never matches, because equalsIgnoreCase
         * returns false for null, so the method returns null and callers must expect that.
         */
        public static SubscriptionStatus fromString(String status) {
            for (SubscriptionStatus subscriptionStatus : SubscriptionStatus.values()) {
                if (subscriptionStatus.status.equalsIgnoreCase(status)) {
                    return subscriptionStatus;
                }
            }

            return null;
        }
    }

    public void fetchSubscriptions(SubscriptionRequest request, ResponseCallback responseCallback) {
        String apiFunction = "subscriptionList";
        Type type = new TypeToken<ServerResponseModel<ArrayList<SubscriptionDetailsResponse>>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        // request.subscriptionStatus must be non-null here, or reading .status throws a
        // NullPointerException. Passing ALL sends "all".
        params.put("subscription_status", request.subscriptionStatus.status);

        String url = buildRequestUrl(params, apiFunction, responseCallback);

        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<ArrayList<SubscriptionDetailsResponse>> requestClient = new RequestClient<ArrayList<SubscriptionDetailsResponse>>().configure(0, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Takes no filter and passes null parameters; the reply is a list of
     * SubscriptionHistoryResponse entries.
     */
    public void fetchSubscriptionHistory(ResponseCallback responseCallback) {
        String apiFunction = "subscriptionHistory";
        Type type = new TypeToken<ServerResponseModel<ArrayList<SubscriptionHistoryResponse>>>() {
        }.getType();

        String url = buildRequestUrl(null, apiFunction, responseCallback);
        Object object = buildPayload(null, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<ArrayList<SubscriptionHistoryResponse>> requestClient = new RequestClient<ArrayList<SubscriptionHistoryResponse>>().configure(0, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Looks up one subscription by id and parses the reply as SubscriptionRetrieveResponse, the
     * variant that also carries the card type and last four digits.
     */
    public void retrieveSubscription(SubscriptionRequest request, ResponseCallback responseCallback) {
        String apiFunction = "subscriptionRetrieve";
        Type type = new TypeToken<ServerResponseModel<SubscriptionRetrieveResponse>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("subscription_id", request.subscriptionId);

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<SubscriptionRetrieveResponse> requestClient = new RequestClient<SubscriptionRetrieveResponse>().configure(0, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Sends the id, the new status text and the card id, and passes 1 to configure where the other
     * three methods pass 0. The reply is a single SubscriptionDetailsResponse. As in
     * fetchSubscriptions, subscriptionStatus must be non-null.
     */
    public void updateSubscription(SubscriptionRequest request, ResponseCallback responseCallback) {
        String apiFunction = "subscriptionUpdate";
        Type type = new TypeToken<ServerResponseModel<SubscriptionDetailsResponse>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("subscription_id", request.subscriptionId);
        params.put("status", request.subscriptionStatus.status);
        params.put("card_id", request.cardId);

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<SubscriptionDetailsResponse> requestClient = new RequestClient<SubscriptionDetailsResponse>().configure(1, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }
}
