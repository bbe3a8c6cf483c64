/*
 * One scan location as Gson parses it on top of BaseResponse: its id and display name, both kept
 * as text.
 */
package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class GetScanLocationsResponse extends BaseResponse {

        @SerializedName("locationId")
        public String locationId;

        @SerializedName("locationName")
        public String locationName;
}
