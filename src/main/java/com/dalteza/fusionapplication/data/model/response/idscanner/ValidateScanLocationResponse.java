/*
 * Reply to validating a scan location, parsed on top of BaseResponse: the location name and
 * whether access is allowed, which is false when the key is absent.
 */
package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class ValidateScanLocationResponse extends BaseResponse {

        @SerializedName("locationName")
        public String locationName;

        @SerializedName("allowAccess")
        public boolean allowAccess;
}
