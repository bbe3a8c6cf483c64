/*
 * Groups a service request id, a hash and a password as mutable public fields, filled either by
 * the three-argument constructor or after the empty one.
 */
package com.dalteza.fusionapplication.data.model.request.qrscan;

import java.io.Serializable;

public class GetScanServiceRequest implements Serializable {

    public String serviceRequestId;
    public String hash;
    public String password;

    public GetScanServiceRequest() {
    }

    public GetScanServiceRequest(String serviceRequestId, String hash, String password) {
        this.serviceRequestId = serviceRequestId;
        this.hash = hash;
        this.password = password;
    }
}
