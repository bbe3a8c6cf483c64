/*
 * Talks to the server about scan locations: it validates a PIN for a location, saves a scan,
 * attempts a scan and lists every location. Each method puts its fields into a map, builds both
 * the request URL and the payload from that map, and passes the reply type to RequestClient so the
 * callback receives the parsed model. Only getScanLocations passes 0 to configure; the other three
 * pass 1.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.model.request.idscanner.ScanLocationRequest;
import com.dalteza.fusionapplication.data.model.response.idscanner.AttemptScanLocationResponse;
import com.dalteza.fusionapplication.data.model.response.idscanner.GetScanLocationsResponse;
import com.dalteza.fusionapplication.data.model.response.idscanner.ValidateScanLocationResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ScanLocationRepository extends BaseRequest {

    /**
     * Sends just the PIN and location id and expects a ValidateScanLocationResponse.
     */
    public void validateScanLocation(ScanLocationRequest scanLocationRequest, ResponseCallback responseCallback) {
        String apiFunction = "validateScanLocation";
        Type type = new TypeToken<ServerResponseModel<ValidateScanLocationResponse>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("pincode", scanLocationRequest.pinCode);
        params.put("locationid", scanLocationRequest.locationId);

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<ValidateScanLocationResponse> requestClient = new RequestClient<ValidateScanLocationResponse>().configure(1, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Sends the same PIN and location id as validateScanLocation, plus the user's QR code and the
     * number of people. The reply is parsed as a CBREList with no element type given.
     */
    public void saveScanLocation(ScanLocationRequest scanLocationRequest, ResponseCallback responseCallback) {
        String apiFunction = "saveScanLocation";
        Type type = new TypeToken<ServerResponseModel<CBREList>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("pincode", scanLocationRequest.pinCode);
        params.put("locationid", scanLocationRequest.locationId);
        // appUserQR and numPeople are camel case while pincode and locationid are lowercase.
        // HashMap keys are case-sensitive, so renaming one changes the key that buildRequestUrl
        // and buildPayload receive.
        params.put("appUserQR", scanLocationRequest.appUserQrCode);
        params.put("numPeople", scanLocationRequest.numPeople);

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<CBREList> requestClient = new RequestClient<CBREList>().configure(1, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Takes no request. An empty map is passed where the other parameterless calls in this package
     * pass null, and the reply is a CBREList of GetScanLocationsResponse entries.
     */
    public void getScanLocations(ResponseCallback responseCallback) {
        String apiFunction = "getScanLocations";
        Type type = new TypeToken<ServerResponseModel<CBREList<GetScanLocationsResponse>>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<CBREList<GetScanLocationsResponse>> requestClient = new RequestClient<CBREList<GetScanLocationsResponse>>().configure(0, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }

    /**
     * Sends the same fields as saveScanLocation without numPeople; the reply is an
     * AttemptScanLocationResponse.
     */
    public void attemptScanLocation(ScanLocationRequest scanLocationRequest, ResponseCallback responseCallback) {
        String apiFunction = "attemptScanLocation";
        Type type = new TypeToken<ServerResponseModel<AttemptScanLocationResponse>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("pincode", scanLocationRequest.pinCode);
        params.put("locationid", scanLocationRequest.locationId);
        params.put("appUserQR", scanLocationRequest.appUserQrCode);

        String url = buildRequestUrl(params, apiFunction, responseCallback);
        Object object = buildPayload(params, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<AttemptScanLocationResponse> requestClient = new RequestClient<AttemptScanLocationResponse>().configure(1, url);
        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }
}
