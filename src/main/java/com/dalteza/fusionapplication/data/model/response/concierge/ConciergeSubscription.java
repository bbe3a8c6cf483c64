/*
 * One subscription plan of a concierge service, filled by Gson. cost stays text, planId is an int
 * that defaults to 0, and isAvailable is boxed, so a missing key leaves null.
 */
package com.dalteza.fusionapplication.data.model.response.concierge;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ConciergeSubscription implements Serializable {
        @SerializedName("cost")
        public String cost;

        @SerializedName("plan_description")
        public String planDescription;

        @SerializedName("plan_id")
        public int planId;

        @SerializedName("frequency")
        public String frequency;

        @SerializedName("is_available")
        public Boolean isAvailable;

}
