package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import wf.c_2;

/**
 * Each History is mapped by ScanServiceResponse, which parses currentState with
 * ServiceState.getState and mode with ServiceMode.getServiceMode.
 */
public class History implements Serializable {
    @c_2("id") public int id;
    @c_2("service_name") public String serviceName;
    @c_2("current_state") public String currentState;
    @c_2("created") public String startTime;
    @c_2("picked_at") public String pickedAt;
    @c_2("processed_by") public String processerName;
    @c_2("mode" ) public String mode;
}
