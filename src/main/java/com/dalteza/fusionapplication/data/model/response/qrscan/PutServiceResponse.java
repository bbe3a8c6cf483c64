package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import wf.c_2;

/**
 * Every field is a String here, including pendingApproval and serviceRequestId.
 */
public class PutServiceResponse implements Serializable {
    @c_2("current_state") public String currentState;
    @c_2("servicerequestid") public String serviceRequestId;
    @c_2("msg") public String message;
    @c_2("pending_approval") public String pendingApproval;
}
