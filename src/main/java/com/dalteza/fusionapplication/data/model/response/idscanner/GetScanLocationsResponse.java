package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import wf.c_2;

/**
 * This holds a single id and name pair, not a list of locations.
 */
public class GetScanLocationsResponse extends BaseResponse {

        @c_2("locationId")
        public String locationId;

        @c_2("locationName")
        public String locationName;
}
