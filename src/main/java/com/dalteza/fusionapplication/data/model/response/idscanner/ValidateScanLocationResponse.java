package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import wf.c_2;

/**
 * It shares locationName and allowAccess with AttemptScanLocationResponse, but carries no person
 * or visit data.
 */
public class ValidateScanLocationResponse extends BaseResponse {

        @c_2("locationName")
        public String locationName;

        @c_2("allowAccess")
        public boolean allowAccess;
}
