/*
 * Gson model of one service history entry: id, service name, state, creation time (from
 * "created"), pick-up time, processor name and mode. ScanServiceResponse turns each entry into a
 * CheckedOutService.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class History implements Serializable {
    @SerializedName("id") public int id;
    @SerializedName("service_name") public String serviceName;
    @SerializedName("current_state") public String currentState;
    @SerializedName("created") public String startTime;
    @SerializedName("picked_at") public String pickedAt;
    @SerializedName("processed_by") public String processerName;
    @SerializedName("mode" ) public String mode;
}
