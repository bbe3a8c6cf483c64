/*
 * Holds the reply to a location change as Gson fields on top of BaseResponse: a location id, full
 * and short building names, a floor, and a display name.
 */
package com.dalteza.fusionapplication.data.model.response.comfy;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class SetLocationResponse extends BaseResponse{
        @SerializedName("locationId")
        public String locationId;

        @SerializedName("buildingFullname")
        public String buildingFullname;

        @SerializedName("buildingShortname")
        public String buildingShortname;

        @SerializedName("floorName")
        public String floorName;

        @SerializedName("locationVisname")
        public String locationVisname;

        /**
         * The lockout end stays as the raw text from the reply, not a parsed time.
         */
        @SerializedName("lockoutEnd")
        public String lockoutEnd;
}
