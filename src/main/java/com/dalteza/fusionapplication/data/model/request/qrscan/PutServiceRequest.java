/*
 * Holds a service request id, a hash and a password in final public fields that only the
 * constructor can set.
 */
package com.dalteza.fusionapplication.data.model.request.qrscan;

import java.io.Serializable;

public class PutServiceRequest implements Serializable {

    public final String serviceRequestId;

    public final String hash;

    public final String password;

    public PutServiceRequest(String serviceRequestId, String hash, String password) {
        this.serviceRequestId = serviceRequestId;
        this.hash = hash;
        this.password = password;
    }
}
