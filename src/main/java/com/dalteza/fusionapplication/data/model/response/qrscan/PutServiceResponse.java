/*
 * Gson model of a service reply that carries the resulting state, the service request id, a
 * message and a pending-approval value, all as strings.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PutServiceResponse implements Serializable {
    @SerializedName("current_state") public String currentState;
    @SerializedName("servicerequestid") public String serviceRequestId;
    @SerializedName("msg") public String message;
    @SerializedName("pending_approval") public String pendingApproval;
}
